/*
 * The start runner: starts the Supabase stand-in, gives it the admin account (its password from
 * the property admin.password), launches MainActivity under Robolectric and prints the texts on
 * screen. Run it with: mvn -B -ntp test -Dtest=StartApp -Dadmin.password=<clave>
 */
package stubs

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.example.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartApp {
    private val server = SupabaseStandIn()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            server.start()
            server.createUser("root@workshop.example", requireNotNull(System.getProperty("admin.password")) { "Set -Dadmin.password" })
            System.setProperty("supabase.url", server.url)
            println("Supabase stand-in: ${server.url} (admin: root@workshop.example)")
        }

        override fun after() = server.stop()
    }).around(compose)

    @Test
    fun start() {
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("INGRESAR")).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach { root ->
            val nodes = ArrayDeque(listOf(root))
            while (nodes.isNotEmpty()) {
                val node = nodes.removeFirst()
                node.config.getOrNull(SemanticsProperties.Text)?.forEach { println("  $it") }
                node.config.getOrNull(SemanticsProperties.EditableText)?.let { println("  [$it]") }
                nodes.addAll(0, node.children)
            }
        }
    }
}

package com.example.ui

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.example.data.AppDatabase
import com.example.data.Shop
import com.example.data.Technician
import com.example.supabase.SupabaseManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import stubs.SupabaseStandIn

const val ADMIN_EMAIL = "root@workshop.example"
const val ADMIN_PASSWORD = "admin-clave"

/**
 * Runs the Supabase stand-in for one test, points the app at it and gives it an admin account;
 * order it before the activity rule, which starts the app.
 */
class AppTestRule : ExternalResource() {
    lateinit var server: SupabaseStandIn

    override fun before() {
        server = SupabaseStandIn().start()
        server.createUser(ADMIN_EMAIL, ADMIN_PASSWORD)
        // Set before initConfig runs and, with rule order 0, before the activity rule starts the
        // app.
        System.setProperty("supabase.url", server.url)
        // Drops the database instance kept from an earlier test, so each test's app starts from
        // its own database.
        AppDatabase.INSTANCE = null
        // Cleared per test, because toasts assert on this value and it would otherwise still hold
        // an earlier test's failure.
        SupabaseManager.lastSyncError = null
        SupabaseManager.initConfig(ApplicationProvider.getApplicationContext())
    }

    override fun after() = server.stop()

    /** A shop on the server whose owner can sign in; its plan runs until [renewal]. */
    fun seedShop(id: Int, name: String, email: String, password: String = "clave123", renewal: String = "31/12/2099"): Shop {
        val shop = Shop(id, name, name, "", "Av. Central 100", "3001234567", email, password, planRenewalDate = renewal, maxTechnicians = 3)
        server.createUser(email, password)
        // Written through the app's own service, so the row has the shape the app reads back.
        runBlocking { SupabaseManager.dbService.upsertShop(shop) }
        return shop
    }

    fun seedTechnician(id: Int, shopId: Int, email: String, specialty: String, password: String = "clave123"): Technician {
        val tech = Technician(id, shopId, "Tito", "Mora", "123", 30, "Calle 2", "3007654321", email, password, specialty)
        server.createUser(email, password)
        runBlocking { SupabaseManager.dbService.upsertTechnician(tech) }
        return tech
    }
}

/**
 * Each poll idles Compose first so pending recompositions settle. Matching by substring lets
 * "Taller:" find "Taller: <name>".
 */
fun AndroidComposeTestRule<*, *>.waitForText(text: String, timeout: Long = 15_000) =
    waitUntil(timeout) {
        waitForIdle()
        onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

/** Signs in from the login screen and waits for the workspace. */
fun AndroidComposeTestRule<*, *>.login(email: String, password: String) {
    waitForText("INGRESAR")
    onNodeWithText("Correo electrónico").performTextInput(email)
    onNodeWithText("Contraseña").performTextInput(password)
    onNodeWithText("INGRESAR").performClick()
    // "Taller:" only appears once the workspace has loaded after sign-in.
    waitForText("Taller:")
}

/** A copied policy script: only shops and technicians are open to all, and no row reaches another shop. */
fun assertTenantPolicies(script: String) {
    // Collects, in script order, the names of policies whose USING or WITH CHECK is (true). For
    // example, `"shops_select" ON public.shops FOR SELECT TO anon, authenticated USING (true)`
    // yields shops_select.
    val open = Regex("\"(\\w+)\" ON \\S+ FOR \\w+ TO [\\w, ]+ (?:USING|WITH CHECK) \\(true\\)").findAll(script).map { it.groupValues[1] }
    assertEquals(listOf("shops_select", "tech_select"), open.toList())
    // No policy may filter through a subquery over app_orders' customer ids.
    assertFalse(script.contains("SELECT customer_id FROM public.app_orders"))
    // [^;]+ keeps the match inside the tech_update statement, so its WITH CHECK must come before
    // that statement's semicolon.
    assertTrue(Regex("\"tech_update\"[^;]+WITH CHECK").containsMatchIn(script))
}

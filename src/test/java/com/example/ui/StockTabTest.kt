/*
 * Exercises the Stock tab and part assignment from an order, with shop 30 seeded through
 * SupabaseManager's db service before the owner signs in. seedAndLogin creates a customer, order
 * OT-601, stock item 701 and any used parts. Tests then reach rows in the tab's scrollable list
 * through scrollTo, because rows not yet scrolled into view may be missing from the semantics
 * tree. Server state is read back from app.server rows and polled with waitForServer, since saves
 * finish after the UI updates. One test points SupabaseManager at a socket that never replies, to
 * check that destroying the activity during a save stays silent.
 */
package com.example.ui

import android.os.Looper
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.Lifecycle
import com.example.MainActivity
import com.example.data.Customer
import com.example.data.RepairOrder
import com.example.data.StockItem
import com.example.data.UsedPart
import com.example.supabase.SupabaseManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.CompletableFuture

@RunWith(RobolectricTestRunner::class)
class StockTabTest {
    @get:Rule(order = 0) val app = AppTestRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /** Shop 30 with order OT-601, stock item 701 ([quantity] units) and the [used] parts; the owner signs in. */
    private fun seedAndLogin(quantity: Int, vararg used: UsedPart, renewal: String = "31/12/2099") {
        app.seedShop(30, "Celulares Centro", "dueno@centro.example", renewal = renewal)
        runBlocking {
            SupabaseManager.dbService.upsertCustomer(Customer(501, 30, "Ana", "Paz", "3001112222", ""))
            SupabaseManager.dbService.upsertRepairOrder(RepairOrder(601, "OT-601", 30, 501, description = "Samsung A10"))
            SupabaseManager.dbService.upsertStockItem(StockItem(701, 30, "Pantalla A10", quantity, 15000.0))
            used.forEach { SupabaseManager.dbService.upsertUsedPart(it) }
        }
        compose.login("dueno@centro.example", "clave123")
    }

    private fun openTab(header: String) {
        compose.onNodeWithText("Stock").performClick()
        scrollTo(header)
    }

    /** Waits for [text] in the tab's list, scrolling it into view. */
    private fun scrollTo(text: String) = compose.waitUntil(15_000) {
        // onNode throws until exactly one node offers scroll-to-index, and performScrollToNode
        // throws until an item matches; runCatching turns both into a retry until the 15 second
        // limit.
        runCatching { compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text)) }.isSuccess
    }

    private fun rows(table: String) = app.server.rows(table)
    /**
     * first throws if item 701 is gone, so these checks assume it is never deleted.
     */
    private fun stockQuantity() = rows("stock_items").first { it["id"].asInt == 701 }["quantity"].asInt
    /**
     * Idling before each check lets queued UI work send its requests.
     */
    private fun waitForServer(check: () -> Boolean) = compose.waitUntil(15_000) { compose.waitForIdle(); check() }
    /**
     * One unit of item 701 used by OT-601.
     */
    private val pin = UsedPart(801, 601, "OT-601", 701, "Pantalla A10", 1, "02/03/2025 10:00")

    @Test
    fun seeStockItemsAndUsedParts() {
        seedAndLogin(2, pin)
        openTab("Repuestos usados en órdenes (1)")
        scrollTo("O.T. OT-601 · 1 u.")
        // A quantity of 2 is expected as 2 unidades, and the price 15000.0 as $15,000.
        scrollTo("2 unidades")
        scrollTo("Precio: $15,000")
    }

    @Test
    fun closingTheScreenDuringASaveShowsNoError() {
        seedAndLogin(2)
        openTab("Repuestos en stock (1)")
        // Port 0 picks a free loopback port and a backlog of 1 is enough for the single request;
        // use closes the listening socket at the end.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { silent ->
            // A server that takes the request and never answers, so the save stays in flight.
            SupabaseManager.supabaseUrl = "http://127.0.0.1:${silent.localPort}"
            // The services are rebuilt so their clients use the new base URL.
            SupabaseManager.resetServices()
            // accept blocks, so it runs off the test thread; completion means the save request has
            // connected.
            val accepted = CompletableFuture.supplyAsync { silent.accept() }
            compose.onNodeWithText("Nuevo Repuesto").performClick()
            compose.onNodeWithText("Nombre").performTextInput("Batería A10")
            compose.onNodeWithText("Cantidad").performTextInput("4")
            compose.onNodeWithText("Precio ($)").performTextInput("9000")
            compose.onNodeWithText("Guardar").performClick()
            waitForServer { accepted.isDone }
            val toasts = ShadowToast.shownToastCount()
            // The activity is destroyed while the request is pending; idling the main looper then
            // runs whatever that teardown posts.
            compose.activityRule.scenario.moveToState(Lifecycle.State.DESTROYED)
            shadowOf(Looper.getMainLooper()).idle()
            // The abandoned save must produce neither a new toast nor a sync error.
            assertEquals(toasts, ShadowToast.shownToastCount())
            assertNull(SupabaseManager.lastSyncError)
            // The accepted connection is closed only after the checks, so the request stays
            // pending through all of them.
            accepted.get().close()
        }
    }

    @Test
    fun addAnItem() {
        seedAndLogin(2)
        openTab("Repuestos en stock (1)")
        compose.onNodeWithText("Nuevo Repuesto").performClick()
        compose.onNodeWithText("Nombre").performTextInput("Batería A10")
        compose.onNodeWithText("Cantidad").performTextInput("4")
        compose.onNodeWithText("Precio ($)").performTextInput("9000")
        compose.onNodeWithText("Guardar").performClick()
        // The header count moves from 1 to 2 once the new item is listed.
        compose.waitForText("Repuestos en stock (2)")
        val row = rows("stock_items").first { it["name"].asString == "Batería A10" }
        assertEquals(listOf(30, 4), listOf(row["shop_id"].asInt, row["quantity"].asInt))
        assertEquals(9000.0, row["price"].asDouble, 0.0)
    }

    @Test
    fun editAnItemFromItsCard() {
        seedAndLogin(2, pin)
        openTab("Repuestos en stock (1)")
        // The name can appear on more than one node, so the first one is taken.
        compose.onAllNodesWithText("Pantalla A10")[0].performClick()
        // The card lists each assignment with order number, units and time, which shows the editor
        // has opened.
        compose.waitForText("O.T. OT-601 · 1 u. · 02/03/2025 10:00")
        // The quantity field is found by its current value 2, so no other node may show just 2.
        compose.onNodeWithText("2").performTextReplacement("7")
        compose.onNodeWithText("Guardar").performClick()
        compose.waitForText("7 unidades")
        waitForServer { stockQuantity() == 7 }
    }

    @Test
    fun assignTheLastUnitFromTheOrder() {
        // With a quantity of 1, a single assignment empties the stock.
        seedAndLogin(1)
        compose.waitForText("OT-601")
        compose.onNodeWithText("OT-601").performClick()
        compose.onNodeWithText("Asignar repuesto").performScrollTo().performClick()
        compose.onNodeWithText("Nota (opcional)").performTextInput("Cliente aprobó el cambio")
        compose.onNodeWithText("Asignar").performClick()
        waitForServer { stockQuantity() == 0 && rows("order_logs").isNotEmpty() }
        val part = rows("used_parts").single()
        assertEquals(listOf(601, 701, 1), listOf(part["order_id"].asInt, part["stock_item_id"].asInt, part["quantity"].asInt))
        assertEquals("OT-601", part["order_number"].asString)
        // The log note joins a fixed prefix, the part name and the typed note: Pantalla A10 with
        // Cliente aprobó el cambio gives the string below.
        assertEquals("Repuesto asignado: Pantalla A10. Cliente aprobó el cambio", rows("order_logs").single()["note"].asString)
        compose.waitForText("Repuestos: Pantalla A10")
        // Out of stock now: the item's assign button is disabled.
        compose.onNodeWithText("Asignar repuesto").performScrollTo().performClick()
        compose.waitForText("Stock: 0 u.")
        compose.onNodeWithText("Asignar").assertIsNotEnabled()
    }

    @Test
    fun cancelAnAssignment() {
        seedAndLogin(1, pin)
        openTab("Repuestos usados en órdenes (1)")
        scrollTo("Cancelar asignación")
        compose.onNodeWithText("Cancelar asignación").performClick()
        // Read with no wait, so the toast must be shown as part of the click.
        assertEquals("Asignación cancelada. El repuesto volvió al stock.", ShadowToast.getTextOfLatestToast())
        scrollTo("Ningún repuesto asignado a órdenes.")
        scrollTo("2 unidades")
        // The seeded quantity of 1 plus the 1 unit returned from the pin gives 2 on the server.
        waitForServer { rows("used_parts").isEmpty() && stockQuantity() == 2 }
    }

    @Test
    fun expiredPlanKeepsTheAssignment() {
        seedAndLogin(1, pin, renewal = "01/01/2020")
        openTab("Repuestos usados en órdenes (1)")
        scrollTo("Cancelar asignación")
        // Clicking a disabled node runs no handler, so the used part must survive.
        compose.onNodeWithText("Cancelar asignación").assertIsNotEnabled().performClick()
        compose.waitForIdle()
        assertTrue(rows("used_parts").isNotEmpty())
    }
}

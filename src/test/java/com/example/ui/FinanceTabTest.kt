/*
 * Exercises the Finanzas tab under Robolectric. Each test seeds shop 40 through openFinance with
 * cash movements, customer 501 and optional repair orders, signs in, and opens the tab. The tests
 * check totals, the chart, voiding, the period filter, CSV export, printing, and the invoices view
 * with partial payments. The Config shadows let printing record job names and page HTML and let
 * PDFs be written. Assertions read the screen, toasts, started intents and the rows held by
 * app.server.
 */
package com.example.ui

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.core.content.FileProvider
import com.example.MainActivity
import com.example.data.Customer
import com.example.data.RepairOrder
import com.example.data.ShopTransaction
import com.example.supabase.SupabaseManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LoadingWebView::class, RecordingPrintManager::class, BitmapPdfDocument::class])
class FinanceTabTest {
    @get:Rule(order = 0) val app = AppTestRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private val owner = "dueno@caja.example"
    /**
     * Formatted once per test instance in the same pattern the movements use, so movements that
     * keep the default fall on today and the default period includes them.
     */
    private val now = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(Date())

    /**
     * FileProvider keeps each authority's paths in a static map for the whole process; clearing it
     * by reflection before each test makes shared files resolve to this test's cache directory.
     */
    @Before
    fun forgetFileProviderPaths() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /**
     * Every movement belongs to shop 40; by default it is an income dated now.
     */
    private fun movement(id: Int, concept: String, amount: Double, type: String = "Ingreso", createdAt: String = now) =
        ShopTransaction(id, 40, concept, amount, type, createdAt)

    /** Shop 40 (plan until [renewal]) with [movements] and [orders]; [email] signs in and opens Finanzas. */
    private fun openFinance(vararg movements: ShopTransaction, orders: List<RepairOrder> = emptyList(), renewal: String = "31/12/2099", email: String = owner) {
        app.seedShop(40, "Celulares Caja", owner, renewal = renewal)
        // Any other email is seeded as an Administrativo technician of shop 40, so a test can sign
        // in without owner rights.
        if (email != owner) app.seedTechnician(401, 40, email, "Administrativo")
        runBlocking {
            movements.forEach { SupabaseManager.dbService.upsertShopTransaction(it) }
            SupabaseManager.dbService.upsertCustomer(Customer(501, 40, "Ana", "Paz", "3001112222", "ana@correo.example"))
            orders.forEach { SupabaseManager.dbService.upsertRepairOrder(it) }
        }
        compose.login(email, "clave123")
        compose.onNodeWithText("Finanzas").performClick()
        // Waiting for the Ingresos label makes sure the tab has rendered before the tests look for
        // amounts.
        compose.waitForText("Ingresos")
    }

    /**
     * Unlike onNodeWithText, this returns false instead of failing when nothing matches, so it can
     * be polled.
     */
    private fun shown(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    /**
     * Idles Compose before each check so that pending recompositions and coroutines settle; it
     * fails after 15 seconds.
     */
    private fun waitFor(check: () -> Boolean) = compose.waitUntil(15_000) { compose.waitForIdle(); check() }
    private fun tap(text: String) = compose.onNodeWithText(text).performClick()
    /** Scrolls the tab's list to [matcher]; it fails while no item matches. */
    private fun scrollTo(matcher: SemanticsMatcher) = compose.onNode(hasScrollToNodeAction()).performScrollToNode(matcher)
    /**
     * Retries scrolling because the list may still be loading; any exception counts as not found
     * yet.
     */
    private fun waitToScrollTo(matcher: SemanticsMatcher) = waitFor { runCatching { scrollTo(matcher) }.isSuccess }
    private fun serverMovements() = app.server.rows("shop_transactions")
    /**
     * Shares start a chooser, so the Intent it wraps in EXTRA_INTENT is unwrapped; a missing
     * activity or extra fails the test.
     */
    private fun sharedIntent() = requireNotNull(shadowOf(compose.activity).nextStartedActivity).getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!

    @Test
    fun cashBoxShowsTotalsAndChartAndAddsAMovement() {
        openFinance(movement(1, "Reparación pantalla", 5000.0), movement(2, "Repuesto batería", 1200.0, "Egreso"))
        // Balance: 5000 of income minus 1200 of expense gives 3,800.
        waitFor { shown("$3,800") }
        compose.onNodeWithText("+$5,000").assertExists()
        // The chart's day label.
        compose.onNodeWithText(now.substring(0, 5)).assertExists()
        tap("+ Movimiento")
        tap("Egreso")
        compose.onNodeWithText("Monto ($)").performTextInput("300")
        tap("Guardar")
        // Saving without a concept must be refused with this toast.
        assertEquals("Debe completar concepto y monto válido.", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText("Concepto").performTextInput("Cable USB")
        tap("Guardar")
        // Expenses become 1200 + 300 = 1,500, and the balance becomes 3,800 − 300 = 3,500, which
        // is checked below.
        waitFor { shown("-$1,500") }
        val row = serverMovements().first { it["concept"].asString == "Cable USB" }
        // The amount comes back from the server as a double, so it reads 300.0.
        assertEquals(listOf("40", "300.0", "Egreso"), listOf(row["shop_id"].asString, row["amount"].asString, row["type"].asString))
        compose.onNodeWithText("$3,500").assertExists()
    }

    @Test
    fun ownerVoidsAMovement() {
        openFinance(movement(1, "Venta funda", 900.0))
        waitToScrollTo(hasContentDescription("Anular"))
        compose.onNodeWithContentDescription("Anular").performClick()
        // Voiding the only movement empties the period list and, once synced, the server table.
        compose.waitForText("No hay movimientos en el período.")
        waitFor { serverMovements().isEmpty() }
    }

    @Test
    fun voidThatTheServerMissesKeepsTheMovement() {
        openFinance(movement(1, "Venta funda", 900.0))
        waitToScrollTo(hasContentDescription("Anular"))
        // With the server stopped, the delete request fails, so the toast must carry
        // SupabaseManager.lastSyncError and the movement must stay on screen.
        app.server.stop()
        compose.onNodeWithContentDescription("Anular").performClick()
        waitFor { ShadowToast.showedToast("Error de sincronización al eliminar Transacción online: ${SupabaseManager.lastSyncError}") }
        compose.onNodeWithText("Venta funda").assertExists()
    }

    @Test
    fun expiredPlanRefusesVoiding() {
        // A renewal date in the past expires the plan: Anular is still shown but refused with a
        // toast, and the server keeps its one row.
        openFinance(movement(1, "Venta funda", 900.0), renewal = "01/01/2020")
        waitToScrollTo(hasContentDescription("Anular"))
        compose.onNodeWithContentDescription("Anular").performClick()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Tu plan ha expirado"))
        compose.onNodeWithText("Venta funda").assertExists()
        assertEquals(1, serverMovements().size)
    }

    @Test
    fun administrativeTechnicianSeesMovementsButCannotVoid() {
        openFinance(movement(1, "Venta funda", 900.0), email = "caja@caja.example")
        waitToScrollTo(hasText("Venta funda"))
        // The Administrativo role lists the movement but gets no Anular control at all.
        compose.onAllNodesWithContentDescription("Anular").assertCountEquals(0)
    }

    /** Picks [day] of March 2024 in the date picker that [button] opens. */
    private fun pickDate(button: String, day: Int) {
        compose.onNode(hasText(button, substring = true)).performClick()
        // The date button is expected to open a DatePickerDialog, which Robolectric keeps as the
        // latest dialog.
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months are zero-based, so 2 is March.
        picker.updateDate(2024, 2, day)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        compose.waitForIdle()
    }

    @Test
    fun periodFilterTakesWholeCustomDays() {
        openFinance(
            movement(1, "Hoy", 1000.0), movement(2, "Inicio", 200.0, createdAt = "15/03/2024 00:00"),
            movement(3, "Fin", 30.0, createdAt = "15/03/2024 23:59"), movement(4, "Después", 4000.0, createdAt = "16/03/2024 00:00"),
            movement(5, "Antes", 50000.0, createdAt = "14/03/2024 23:59")
        )
        // The default period shows only the movement dated now, 1,000 of income.
        waitFor { shown("+$1,000") }
        tap("Todo")
        waitFor { shown("+$55,230") }
        tap("Personalizado")
        pickDate("Desde:", 15)
        pickDate("Hasta:", 15)
        // Desde and Hasta both on 15 March must cover that whole day. Its 00:00 and 23:59
        // movements give 200 + 30 = 230, while 14/03 23:59, 16/03 00:00 and the movement dated now
        // drop out.
        waitFor { shown("+$230") }
        // scrollTo fails when no item has this exact subtitle, so this asserts that the chosen
        // range is shown.
        scrollTo(hasText("Ingresos y egresos · 15/03/2024 - 15/03/2024"))
    }

    @Test
    fun exportsTheFilteredMovementsToCsvAndPrintsTheReport() {
        openFinance(movement(1, "Venta funda", 1000.0), movement(2, "Flete", 50.0, "Egreso", "14/03/2024 23:59"))
        waitFor { shown("+$1,000") }
        tap("Exportar / Imprimir")
        // Hoy also labels a period chip on the tab; the matcher picks the one inside the export
        // dialog.
        compose.onNode(hasText("Hoy") and hasAnyAncestor(isDialog())).performClick()
        tap("Exportar CSV")
        assertEquals("text/csv", sharedIntent().type)
        val csv = File(compose.activity.cacheDir, "Reporte_Excel_Caja.csv").readText()
        // Flete, dated 14/03/2024, lies outside Hoy, so the semicolon-separated CSV must hold only
        // Venta funda.
        assertTrue(csv, csv.contains(";Venta funda;1000.0;Ingreso;") && !csv.contains("Flete"))
        tap("Exportar / Imprimir")
        tap("Imprimir reporte")
        // The job name is the report prefix joined with the period label.
        waitFor { "Reporte_Caja_Hoy" in RecordingPrintManager.jobs }
        val report = LoadingWebView.pages.last()
        // The print manager keeps only names, so the HTML is read from the last page
        // LoadingWebView loaded.
        assertTrue(report.contains("Reporte de Transacciones: Hoy") && report.contains("Venta funda") && !report.contains("Flete"))
    }

    /**
     * Both orders belong to customer 501: OT-701 still owes 20000 − 5000 = 15,000, and OT-702 is
     * fully paid.
     */
    private val orders = listOf(
        RepairOrder(701, "OT-701", 40, 501, description = "Samsung A10\nPantalla rota", price = 20000.0, upfrontPayment = 5000.0),
        RepairOrder(702, "OT-702", 40, 501, description = "iPhone 11\nNo carga", price = 8000.0, upfrontPayment = 8000.0)
    )

    @Test
    fun invoicesTotalsSearchShareAndPartialPayment() {
        openFinance(orders = orders)
        tap("Facturación")
        // Invoice totals: billed 20000 + 8000 = 28,000, collected 5000 + 8000 = 13,000, and
        // pending 15,000.
        listOf("$28,000", "$13,000", "$15,000").forEach { compose.waitForText(it) }
        val paidOrder = hasText("OT-702 • iPhone 11")
        waitToScrollTo(paidOrder)
        val search = "🔍 Buscar factura por cliente, trabajo o ID orden..."
        scrollTo(hasText(search))
        compose.onNodeWithText(search).performTextInput("samsung")
        // Searching samsung must hide OT-702, so scrolling to it has to start failing.
        waitFor { runCatching { scrollTo(paidOrder) }.isFailure }
        // Only OT-701 remains after the search, so the single Compartir Factura control belongs to
        // it.
        compose.onNodeWithContentDescription("Compartir Factura").performClick()
        val share = sharedIntent()
        assertTrue(share.type == "application/pdf" && share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("*Orden de Trabajo Nro:* OT-701"))
        tap("💵 Abonar")
        compose.onNodeWithText("Monto a abonar ($)").performTextInput("15001")
        tap("Confirmar abono")
        // 15001 exceeds the 15,000 still owed, so the payment is refused.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("El monto supera el saldo restante"))
        compose.onNodeWithText("15001").performTextReplacement("3000")
        tap("Confirmar abono")
        // Paying 3000 raises OT-701's upfront payment from 5000 to 8000 and leaves 20000 − 8000 =
        // 12,000 owed.
        waitFor { app.server.rows("app_orders").first { it["id"].asInt == 701 }["upfront_payment"].asDouble == 8000.0 }
        val notice = requireNotNull(shadowOf(compose.activity).nextStartedActivity).data!!
        // The customer's phone 3001112222 is expected with 549 in front in the WhatsApp notice.
        assertEquals("5493001112222", notice.getQueryParameter("phone"))
        assertTrue(notice.getQueryParameter("text")!!.contains("*$3,000* para tu Orden de Trabajo *OT-701*. Su saldo pendiente actual es de *$12,000*"))
        waitFor { shown("$12,000") }
    }

    @Test
    fun invoiceCardShowsTheBalanceAndPrintsTheInvoice() {
        openFinance(orders = orders)
        tap("Facturación")
        waitToScrollTo(hasText("OT-701 • Samsung A10"))
        tap("OT-701 • Samsung A10")
        // The card shows 20000 − 5000 = 15,000 still owed.
        compose.waitForText("⚠️ Saldo pendiente de $15,000")
        tap("🖨️ Imprimir")
        waitFor { "Factura_OT-701" in RecordingPrintManager.jobs }
        assertTrue(LoadingWebView.pages.last().contains("OT-701"))
    }
}

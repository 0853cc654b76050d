package com.example.ui

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.core.content.FileProvider
import com.example.MainActivity
import com.example.data.AppDatabase
import com.example.data.Customer
import com.example.data.RepairOrder
import com.example.supabase.SupabaseManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class CreateOrderTest {
    /**
     * Order 0 makes the server run, and the app point at it, before the activity rule starts
     * MainActivity.
     */
    @get:Rule(order = 0) val app = AppTestRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /** FileProvider keeps each authority's paths for the process: forget other tests' cache directories, before and after. */
    @Before @After
    fun forgetFileProviderPaths() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /** The shop (its plan limits as given), a technician, customer Ana unless [withCustomer] is false, [orders]; the owner opens the form. */
    private fun openForm(renewal: String = "31/12/2099", maxOrders: Int = 50, withCustomer: Boolean = true, vararg orders: RepairOrder) {
        // Shop 30 and technician 301, first name "Tito", are what the technician assertions and
        // the "Tito" tap expect.
        val shop = app.seedShop(30, "Celulares Centro", "dueno@centro.example", renewal = renewal)
        app.seedTechnician(301, 30, "tec@centro.example", "Técnico")
        runBlocking {
            // seedShop takes no order limit, so the shop is written again with maxOrders.
            SupabaseManager.dbService.upsertShop(shop.copy(maxOrders = maxOrders))
            // Customer 501 "Ana Paz" is the one pickAna selects and the one the order helper
            // points to.
            if (withCustomer) SupabaseManager.dbService.upsertCustomer(Customer(501, 30, "Ana", "Paz", "3001112222", "ana@correo.example"))
            orders.forEach { SupabaseManager.dbService.upsertRepairOrder(it) }
        }
        compose.login("dueno@centro.example", "clave123")
        // Seeded orders must reach the screen before the form opens. The limit tests count them.
        if (orders.isNotEmpty()) compose.waitForText("Cliente: Ana Paz")
        tap("+ Nueva O.T.")
        compose.waitForText("Nueva Orden de Trabajo")
    }

    /**
     * Scrolls the lazily built form, where items off screen are not in the tree yet and
     * onNodeWithText alone would not find them.
     */
    private fun scrollTo(text: String, byDescription: Boolean = false) =
        compose.onNodeWithTag("orderForm").performScrollToNode(if (byDescription) hasContentDescription(text) else hasText(text))

    private fun tap(text: String, byDescription: Boolean = false) =
        (if (byDescription) compose.onNodeWithContentDescription(text) else compose.onNodeWithText(text)).performClick()

    /** Scrolls the form to the node (an item taller than the screen included) and taps it. */
    private fun tapInForm(text: String, byDescription: Boolean = false) {
        // The list scroll composes the node. performScrollTo then brings an item taller than the
        // screen fully into view before the tap.
        scrollTo(text, byDescription)
        (if (byDescription) compose.onNodeWithContentDescription(text) else compose.onNodeWithText(text)).performScrollTo().performClick()
    }

    private fun type(label: String, text: String) {
        scrollTo(label)
        // Replacement, not input, so prefilled text such as a date is overwritten rather than
        // appended to.
        compose.onNodeWithText(label).performScrollTo().performTextReplacement(text)
    }

    private fun pickAna() {
        tapInForm("Seleccionar Cliente Registrado...")
        tap("Ana Paz")
        compose.waitForText("Ana Paz")
    }

    /**
     * Polls for up to 15 s and idles Compose each round, so the app's server calls can finish.
     */
    private fun waitForServer(check: () -> Boolean) = compose.waitUntil(15_000) { compose.waitForIdle(); check() }

    /**
     * Before any toast the text is null, hence orEmpty.
     */
    private fun waitForToast(text: String) = waitForServer { ShadowToast.getTextOfLatestToast().orEmpty().contains(text) }

    /**
     * single() also fails when the form stored no order or more than one.
     */
    private fun newOrder() = app.server.rows("app_orders").single()

    /** Answers the next activity started for a result (camera or gallery) with a small PNG. */
    private fun answerPhotoRequest() {
        compose.waitForIdle()
        // Consumes the pending camera or gallery request, so each call answers the next one.
        val started = shadowOf(compose.activity).nextStartedActivityForResult
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        // Camera requests carry EXTRA_OUTPUT and gallery requests do not, so gallery ones are
        // answered with a fixed media uri.
        val photo = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java) ?: Uri.parse("content://media/external/images/7")
        // The 4×4 PNG is what the app reads back from that uri.
        shadowOf(compose.activity.contentResolver).registerInputStream(photo, png.inputStream())
        shadowOf(compose.activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(photo))
    }

    private fun addPhoto(source: String) {
        // Substring match, because the label carries a counter such as "(1/5)".
        val button = hasText("Añadir Foto de Ingreso", substring = true)
        compose.onNodeWithTag("orderForm").performScrollToNode(button)
        compose.onNode(button).performScrollTo().performClick()
        tap(source)
        answerPhotoRequest()
    }

    private fun signFullScreen() {
        tapInForm("Abrir Pantalla Completa")
        // A 300 ms swipe from the left edge to the center draws one stroke, so there is something
        // to confirm.
        compose.onNodeWithContentDescription("Área de firma").performTouchInput { swipe(centerLeft, center, 300) }
        tap("Confirmar Firma")
        compose.waitForText("Firma Registrada")
    }

    @Test
    fun bothQuickRegisterFormsStoreTheCustomerTheOrderGets() {
        openForm(withCustomer = false)
        // With no customer yet, the new-customer card stands in for the picker.
        type("Nombre", "Luis")
        type("Teléfono de Contacto", "3005550000")
        tapInForm("Crear Cliente e Imputarlo Rápido")
        compose.waitForText("Luis ")
        tapInForm("Registrar")
        type("Nombre *", "Marta")
        type("Apellido *", "Gil")
        tapInForm("Registrar y Seleccionar")
        compose.waitForText("Marta Gil")
        // Both customers must be on the server before the order is created, so its customer_id
        // matches a server row.
        waitForServer { app.server.rows("customers").size == 2 }
        tap("Crear O.T.")
        waitForToast("¡O.T. Registrada con éxito!")
        val customers = app.server.rows("customers").associateBy { it["full_name"].asString }
        assertEquals("3005550000", customers["Luis"]!!["phone"].asString)
        assertEquals(customers["Marta"]!!["id"].asInt, newOrder()["customer_id"].asInt)
    }

    @Test
    fun deviceUnlockChecklistCostDatesTechnicianAndFeeAreSaved() {
        openForm()
        pickAna()
        tapInForm("Tablet")
        type("Marca", "Samsung")
        type("Modelo", "Tab A7")
        type("S/N o IMEI", "3512345")
        tapInForm(PATTERN_UNLOCK_METHOD)
        // Dots 1, 5 and 9 give "Patrón 3x3: 1-5-9" in unlock_password below.
        listOf("Punto 1", "Punto 5", "Punto 9").forEach { tapInForm(it, byDescription = true) }
        listOf("Mojado / Humedad", "Enciende", "Falla la carga").forEach { tapInForm(it) }
        type("Falla Reportada Detallada", "No enciende")
        type("Precio Presupuesto ($)", "25000")
        type("Abono Inicial o Adelantado ($)", "5000")
        tapInForm("Garantía")
        tapInForm("Seleccionar día de entrega estimada...")
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2030, 0, 15) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        compose.waitForText("15/01/2030")
        tapInForm("Dejar sin asignar...")
        tap("Tito")
        tap("Crear O.T.")
        waitForToast("¡O.T. Registrada con éxito!")
        val order = newOrder()
        // Type, brand and model form the first line, then the fault, then the serial number.
        assertEquals("Tablet Samsung Tab A7\nNo enciende\nS/N o IMEI: 3512345", order["description"].asString)
        assertEquals("Patrón 3x3: 1-5-9", order["unlock_password"].asString)
        assertEquals(listOf(true, false, false, true), listOf("is_wet", "turns_on", "is_damaged", "charging_fails").map { order[it].asBoolean })
        assertEquals(25000.0 to 5000.0, order["price"].asDouble to order["upfront_payment"].asDouble)
        assertEquals("15/01/2030", order["estimated_delivery_date"].asString)
        assertEquals(301, order["technician_id"].asInt)
        val local = runBlocking { AppDatabase.getDatabase(compose.activity).appDao().getOrdersForShopSync(30) }.single().order
        // Checked on the local copy. The order number is "OT-" followed by the server id.
        assertEquals("Garantía" to "OT-${order["id"].asInt}", local.serviceFeeType to local.orderNumber)
        compose.waitForText("Tablet Samsung Tab A7")
    }

    @Test
    fun feeTypeIsKeptAfterAResync() {
        openForm()
        pickAna()
        tapInForm("Urgente")
        tap("Crear O.T.")
        waitForToast("¡O.T. Registrada con éxito!")
        // Signing out and back in reloads orders from the server, and the fee type must survive
        // that round trip.
        tap("Cerrar sesión", byDescription = true)
        compose.login("dueno@centro.example", "clave123")
        compose.waitForText("Cliente: Ana Paz")
        val local = runBlocking { AppDatabase.getDatabase(compose.activity).appDao().getOrdersForShopSync(30) }.single().order
        assertEquals("Urgente", local.serviceFeeType)
    }

    @Test
    fun noUnlockMethodStoresNoTypedPin() {
        openForm()
        pickAna()
        tapInForm("PIN")
        type("PIN / Contraseña", "4321")
        // Switching to "Ninguno" after typing a PIN must leave unlock_password empty.
        tapInForm("Ninguno")
        tap("Crear O.T.")
        waitForToast("¡O.T. Registrada con éxito!")
        assertEquals("", newOrder()["unlock_password"].asString)
    }

    @Test
    fun photosAndSignatureGoWithTheOrder() {
        openForm()
        pickAna()
        type("Marca", "Motorola")
        addPhoto("Galería")
        compose.waitUntil { compose.onAllNodesWithText("Añadir Foto de Ingreso (1/5)").fetchSemanticsNodes().isNotEmpty() }
        addPhoto("Cámara")
        addPhoto("Galería")
        compose.waitForText("Añadir Foto de Ingreso (3/5)")
        // Removing the third photo takes the counter from 3/5 to 2/5, so only two images are sent.
        tapInForm("Quitar foto de ingreso 3", byDescription = true)
        compose.waitForText("Añadir Foto de Ingreso (2/5)")
        signFullScreen()
        tapInForm("Limpiar Firma")
        compose.waitForText("Presiona aquí para firmar")
        // Only the signature drawn after the clear is stored.
        signFullScreen()
        tap("Crear O.T.")
        waitForToast("¡O.T. Creada con éxito con múltiples fotos!")
        val order = newOrder()
        // image_uris_list holds data URIs separated by "|". Two remain after the removal.
        assertEquals(2, order["image_uris_list"].asString.split("|").count { it.startsWith("data:image/") })
        assertTrue(order["customer_signature"].asString.startsWith("data:image/png;base64,"))
        assertEquals("OT-${order["id"].asInt}", order["order_number"].asString)
        compose.waitForText("OT-${order["id"].asInt}")
        compose.onNodeWithText("Celular Motorola").assertExists()
    }

    @Test
    fun orderWithoutCustomerOrReceptionDateIsRefused() {
        openForm()
        addPhoto("Galería")
        compose.waitForText("Añadir Foto de Ingreso (1/5)")
        tap("Crear O.T.")
        // Local checks refuse at once, so the latest toast is read without waiting.
        assertEquals("Seleccione o registre el cliente titular.", ShadowToast.getTextOfLatestToast())
        pickAna()
        scrollTo("Fecha de Recepción")
        compose.onNodeWithText("Fecha de Recepción").performTextClearance()
        tap("Crear O.T.")
        assertEquals("Ingrese la fecha de recepción.", ShadowToast.getTextOfLatestToast())
        // Lets any save that was started run before the server is checked for rows.
        compose.waitForIdle()
        assertTrue(app.server.rows("app_orders").isEmpty())
        compose.onNodeWithText("Nueva Orden de Trabajo").assertExists()
    }

    private fun assertRefused(message: String) {
        pickAna()
        tap("Crear O.T.")
        waitForToast(message)
        compose.onNodeWithText("Nueva Orden de Trabajo").assertExists()
    }

    private fun order(id: Int, status: String) = RepairOrder(id, "OT-$id", 30, 501, status = status)

    @Test
    fun activeOrdersLimitRefusesANewOrder() {
        // Five "Pendiente" orders reach the active-order limit named in the message.
        openForm(orders = (601..605).map { order(it, "Pendiente") }.toTypedArray())
        assertRefused("Tu plan permite hasta 5 órdenes activas")
        assertEquals(5, app.server.rows("app_orders").size)
    }

    @Test
    fun totalOrdersLimitRefusesANewOrder() {
        // "Entregado" orders are not active but still count toward maxOrders = 2.
        openForm(maxOrders = 2, orders = arrayOf(order(601, "Entregado"), order(602, "Entregado")))
        assertRefused("Tu plan permite hasta 2 órdenes de trabajo")
        assertEquals(2, app.server.rows("app_orders").size)
    }

    @Test
    fun expiredPlanRefusesANewOrder() {
        // A renewal date in the past makes the plan expired.
        openForm(renewal = "01/01/2020")
        assertRefused("Tu plan ha expirado")
        assertTrue(app.server.rows("app_orders").isEmpty())
    }
}

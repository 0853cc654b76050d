package com.example.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.pdf.PdfDocument
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintJob
import android.print.PrintManager
import android.provider.MediaStore
import android.webkit.WebView
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.core.content.FileProvider
import androidx.compose.ui.test.doubleClick
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.swipeRight
import com.example.MainActivity
import com.example.data.Customer
import com.example.data.RepairOrder
import com.example.data.SaaSPricing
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
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import javax.imageio.ImageIO

/** A WebView whose pages finish loading, as on a device, so that printHtml reaches the print service. */
@Implements(WebView::class)
class LoadingWebView : ShadowWebView() {
    @Implementation
    override fun loadDataWithBaseURL(baseUrl: String?, data: String?, mimeType: String?, encoding: String?, historyUrl: String?) {
        pages += data.orEmpty()
        performSuccessfulPageLoadClientCallbacks()
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
    }

    @Implementation
    fun createPrintDocumentAdapter(documentName: String): PrintDocumentAdapter = object : PrintDocumentAdapter() {
        override fun onLayout(old: PrintAttributes?, new: PrintAttributes?, cancel: CancellationSignal?, callback: LayoutResultCallback?, extras: Bundle?) = Unit
        override fun onWrite(pages: Array<out PageRange>?, out: ParcelFileDescriptor?, cancel: CancellationSignal?, callback: WriteResultCallback?) = Unit
    }

    companion object {
        val pages = mutableListOf<String>()
    }
}

/** A PDF document that draws its pages on bitmaps and writes a bare header: Robolectric has no PDF backend. */
@Implements(PdfDocument::class)
class BitmapPdfDocument {
    @Implementation
    fun startPage(pageInfo: PdfDocument.PageInfo): PdfDocument.Page =
        PdfDocument.Page::class.java.getDeclaredConstructor(Canvas::class.java, PdfDocument.PageInfo::class.java)
            .apply { isAccessible = true }
            .newInstance(Canvas(Bitmap.createBitmap(pageInfo.pageWidth, pageInfo.pageHeight, Bitmap.Config.ARGB_8888)), pageInfo)

    @Implementation fun finishPage(page: PdfDocument.Page) = Unit
    @Implementation fun writeTo(out: OutputStream) = out.write("%PDF-1.4\n".toByteArray())
    @Implementation fun close() = Unit
}

/** The print service: it keeps the names of the jobs it is given. */
@Implements(PrintManager::class)
class RecordingPrintManager {
    @Implementation
    fun print(printJobName: String, documentAdapter: PrintDocumentAdapter?, attributes: PrintAttributes?): PrintJob? {
        jobs += printJobName
        return null
    }

    companion object {
        val jobs = mutableListOf<String>()
    }
}

@RunWith(RobolectricTestRunner::class)
// A phone's screen, so the order cards and the status editor fit without scrolling.
@Config(qualifiers = "w411dp-h914dp", shadows = [LoadingWebView::class, RecordingPrintManager::class, BitmapPdfDocument::class])
class OrdersTabTest {
    @get:Rule(order = 0) val app = AppTestRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private val owner = "dueno@centro.example"
    private val orderPhoto = "data:image/jpeg;base64,T1JE"
    private val techPhoto = "data:image/jpeg;base64,VEVD"

    /** The shop (its plan runs until [renewal]), a technician, a customer and order OT-601; then the owner signs in. */
    private fun seedAndLogin(renewal: String = "31/12/2099", imageUris: String = "", vararg more: RepairOrder) {
        app.seedShop(30, "Celulares Centro", owner, renewal = renewal)
        app.seedTechnician(301, 30, "tec@centro.example", "Técnico")
        runBlocking {
            SupabaseManager.dbService.upsertCustomer(Customer(501, 30, "Ana", "Paz", "3001112222", "ana@correo.example"))
            SupabaseManager.dbService.upsertRepairOrder(
                RepairOrder(601, "OT-601", 30, 501, description = "Samsung A10\nPantalla rota\nS/N o IMEI: 351234567", price = 20000.0, upfrontPayment = 5000.0, imageUrisList = imageUris)
            )
            more.forEach { SupabaseManager.dbService.upsertRepairOrder(it) }
        }
        compose.login(owner, "clave123")
        compose.waitForText("OT-601")
    }

    /** FileProvider keeps each authority's paths for the process: forget the earlier tests' cache directories. */
    @Before
    fun forgetFileProviderPaths() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    private fun serverOrder(id: Int = 601) = app.server.rows("app_orders").firstOrNull { it["id"].asInt == id }

    private fun waitForServer(check: () -> Boolean) = compose.waitUntil(15_000) { compose.waitForIdle(); check() }

    private fun waitForDescription(description: String) =
        compose.waitUntil(15_000) { compose.onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty() }

    private fun tap(text: String, byDescription: Boolean = false) =
        (if (byDescription) compose.onNodeWithContentDescription(text) else compose.onNodeWithText(text)).performClick()

    private fun startedUri(): Uri = requireNotNull(shadowOf(compose.activity).nextStartedActivity).data!!

    /** Answers the next activity started for a result (camera or gallery) with a small PNG. */
    private fun answerPhotoRequest() {
        compose.waitForIdle()
        val started = shadowOf(compose.activity).nextStartedActivityForResult
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        // The camera writes into the file it is given; the gallery hands back a picked image.
        val photo = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java) ?: Uri.parse("content://media/external/images/1")
        shadowOf(compose.activity.contentResolver).registerInputStream(photo, png.inputStream())
        shadowOf(compose.activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(photo))
    }

    @Test
    fun searchOpenAndEditAnOrder() {
        seedAndLogin(more = arrayOf(RepairOrder(602, "OT-602", 30, 501, description = "iPhone 11\nNo carga")))
        compose.onNodeWithText("Buscar por O.T., cliente o equipo").performTextInput("iphone")
        compose.waitUntil { compose.onAllNodesWithText("OT-601").fetchSemanticsNodes().isEmpty() }
        tap("OT-602")
        tap("Listo para retirar")
        waitForServer { serverOrder(602)?.get("status")?.asString == "Listo para retirar" }
        tap("Asignar técnico")
        tap("Tito")
        compose.waitForText("Técnico: Tito Mora")
        waitForServer { serverOrder(602)?.get("technician_id")?.asInt == 301 }
        tap("Enviar WhatsApp")
        val text = startedUri().getQueryParameter("text")!!
        assertTrue(text, text.contains("Celulares Centro") && text.contains("Hola Ana") && text.contains("iPhone 11 (O.T. OT-602) es: *LISTO PARA RETIRAR*"))
    }

    @Test
    fun orderAndTechnicianPhotosFromGalleryAndCamera() {
        seedAndLogin(imageUris = "$orderPhoto;TECH;$techPhoto")
        tap("OT-601")
        tap("+ Foto O.T.")
        tap("Galería")
        answerPhotoRequest()
        waitForDescription("Foto O.T. 2")
        tap("+ Foto técnica")
        tap("Cámara")
        answerPhotoRequest()
        waitForDescription("Foto técnica 2")
        waitForServer { serverOrder()!!["image_uris_list"].asString.split(";TECH;").map { it.split("|").size } == listOf(2, 2) }
        tap("Quitar foto técnica 1", byDescription = true)
        waitForServer { serverOrder()!!["image_uris_list"].asString.substringAfter(";TECH;").split("|").size == 1 }
        val (photos, techPhotos) = serverOrder()!!["image_uris_list"].asString.split(";TECH;")
        assertTrue(photos.startsWith("$orderPhoto|data:image/jpeg;base64,"))
        assertTrue(techPhotos != techPhoto && techPhotos.startsWith("data:image/jpeg;base64,"))
    }

    @Test
    fun deleteAnOrder() {
        seedAndLogin()
        tap("OT-601")
        tap("Eliminar O.T.")
        compose.waitForText("No hay órdenes de trabajo.")
        waitForServer { serverOrder() == null }
    }

    @Test
    fun expiredPlanRefusesDeletingAnOrder() {
        seedAndLogin(renewal = "01/01/2020")
        tap("OT-601")
        compose.onNodeWithText("Eliminar O.T.").assertIsNotEnabled().performClick()
        compose.waitForIdle()
        assertTrue(serverOrder() != null)
    }

    @Test
    fun expiredPlanBannerOpensThePlans() {
        runBlocking {
            SupabaseManager.dbService.upsertSaaSPricing(SaaSPricing("profesional", 1, 15000.0))
            SupabaseManager.dbService.upsertSaaSPricing(SaaSPricing("empresa", 12, 300000.0))
        }
        seedAndLogin(renewal = "01/01/2020")
        compose.onNodeWithText("MODO DE LECTURA: PLAN VENCIDO").assertExists()
        tap("Renovar")
        compose.waitForText("Profesional · 1 mes")
        compose.onNodeWithText("Empresa · 12 meses").assertExists()
        compose.onNodeWithText("$15,000").assertExists()
        compose.onNodeWithText("$300,000").assertExists()
    }

    @Test
    fun cardAbonarRecordsAPartialPayment() {
        seedAndLogin()
        tap("Abonar")
        compose.onNodeWithText("Monto a abonar ($)").performTextInput("15000")
        tap("Confirmar abono")
        waitForServer { serverOrder()!!["upfront_payment"].asDouble == 20000.0 }
        assertTrue(startedUri().getQueryParameter("text")!!.contains("Su saldo pendiente actual es de *$0*"))
        compose.waitUntil { compose.onAllNodesWithText("Abonar").fetchSemanticsNodes().isEmpty() }
    }

    /** Waits for the print job [name] and returns the page it printed. */
    private fun printed(name: String): String {
        compose.waitUntil { compose.waitForIdle(); name in RecordingPrintManager.jobs }
        return LoadingWebView.pages.last()
    }

    @Test
    fun invoicePaymentPrintingAndSharing() {
        seedAndLogin()
        tap("Factura")
        tap("Agregar pago")
        compose.onNodeWithText("Monto a abonar ($)").performTextInput("15001")
        tap("Confirmar abono")
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("El monto supera el saldo restante"))
        compose.onNodeWithText("15001").performTextReplacement("3000")
        tap("Confirmar abono")
        waitForServer { serverOrder()!!["upfront_payment"].asDouble == 8000.0 }
        val notice = startedUri()
        assertEquals("5493001112222", notice.getQueryParameter("phone"))
        assertTrue(notice.getQueryParameter("text")!!.contains("*$3,000* para tu Orden de Trabajo *OT-601*. Su saldo pendiente actual es de *$12,000*"))
        compose.onNodeWithText("$12,000").assertExists()

        tap("Imprimir factura")
        val invoice = printed("Factura_OT-601")
        assertTrue(invoice.contains("$12,000") && !invoice.contains("$$"))
        tap("Imprimir ticket")
        assertTrue(printed("Ticket_OT-601").contains("OT: OT-601"))
        tap("Compartir por WhatsApp")
        val share = requireNotNull(shadowOf(compose.activity).nextStartedActivity).getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("application/pdf", share.type)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("*SALDO RESTANTE:* $12,000"))
        tap("Cerrar")
        // "Ver" on the card prints the intake sheet.
        tap("Ver")
        val intake = printed("Orden_OT-601")
        assertTrue(intake.contains("$20,000") && !intake.contains("$$"))
        assertTrue(intake.contains("S/N o IMEI: ****4567") && !intake.contains("351234567"))
    }

    @Test
    fun photoViewerSwipesPagesAndZooms() {
        seedAndLogin(imageUris = "$orderPhoto|data:image/jpeg;base64,U0VH")
        tap("OT-601")
        tap("Foto O.T. 1", byDescription = true)
        compose.onNodeWithText("1 / 2").assertExists()
        tap("Siguiente")
        compose.onNodeWithText("2 / 2").assertExists()
        val photo = compose.onNodeWithContentDescription("Foto ampliada")
        photo.performTouchInput { swipeRight() }
        compose.onNodeWithText("1 / 2").assertExists()
        photo.performTouchInput { swipeLeft() }
        compose.onNodeWithText("2 / 2").assertExists()
        // Zoomed in, a drag pans the photo instead of changing it.
        photo.performTouchInput { doubleClick() }
        photo.performTouchInput { swipeRight() }
        compose.onNodeWithText("2 / 2").assertExists()
        photo.performTouchInput { doubleClick() }
        photo.performTouchInput { swipeRight() }
        compose.onNodeWithText("1 / 2").assertExists()
        compose.onNodeWithText("Anterior").assertIsNotEnabled()
    }
}

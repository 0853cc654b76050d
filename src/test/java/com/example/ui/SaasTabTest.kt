/*
 * Drives the super-admin panel of MainActivity end to end under Robolectric, against the
 * in-process server that AppTestRule exposes as app.server. Each test seeds rows, signs in as the
 * admin through openSaasTab, acts through Compose text and content-description lookups, then
 * checks both the screen and the server's table rows. Actions reach the server asynchronously, so
 * checks on rows go through waitFor, which idles the UI before each poll. The update test also
 * writes files to the server's storage and points the app at them through the update.url system
 * property, which a finally block clears again.
 */
package com.example.ui

import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.assertCountEquals
import androidx.lifecycle.ViewModelProvider
import com.example.MainActivity
import com.example.data.AllowedStudent
import com.example.supabase.SupabaseManager
import kotlinx.coroutines.runBlocking
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.LocalDate
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
class SaasTabTest {
    /**
     * Order 0 makes this the outer rule, so its setup runs before the compose rule launches
     * MainActivity and its teardown runs after the activity is gone.
     */
    @get:Rule(order = 0) val app = AppTestRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Every test starts here; waiting for the panel title makes sure the tab has loaded before any
     * later lookup.
     */
    private fun openSaasTab() {
        compose.login(ADMIN_EMAIL, ADMIN_PASSWORD)
        click("SaaS")
        compose.waitForText("Panel SuperAdmin")
    }

    private fun click(text: String) = compose.onNodeWithText(text).performClick()
    /** Clicks a node that may lie outside the small test screen, in the list or a dialog. */
    private fun scrollClick(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()
    /**
     * Finds the field by its label and inserts text rather than replacing it, so the field must
     * start empty for the value to match exactly.
     */
    private fun type(label: String, text: String) = compose.onNodeWithText(label).performTextInput(text)
    /**
     * Polls for up to 15 seconds; idling Compose on each pass lets pending recomposition and
     * main-thread work run before the condition is read, because server rows change only after the
     * app's requests complete.
     */
    private fun waitFor(condition: () -> Boolean) = compose.waitUntil(15_000) { compose.waitForIdle(); condition() }
    /**
     * single throws unless exactly one shops row has this id, so a missing or duplicated row fails
     * the test at once.
     */
    private fun shopRow(id: Int) = app.server.rows("shops").single { it["id"].asInt == id }
    /**
     * Returns the activity-scoped TechLogViewModel, creating one if the activity has none yet.
     */
    private fun viewModel() = ViewModelProvider(compose.activity)[TechLogViewModel::class.java]

    /**
     * Uses DNI 30111222; the duplicate test depends on this matching the row it inserts
     * beforehand.
     */
    private fun registerStudent() {
        click("Registrar Alumno")
        type("Nombre del alumno", "Ana")
        type("DNI", "30111222")
        type("Correo del alumno", "ana@alumnos.example")
        type("Teléfono del alumno", "1155556666")
        click("Registrar")
    }

    @Test
    fun listShowsPlanLimitsAndRenewalAndEntersTheShop() {
        // No renewal is passed here, and the panel is expected to show 31/12/2099 with the BÁSICO
        // plan's limits.
        app.seedShop(20, "Celulares Norte", "dueno@norte.example")
        openSaasTab()
        compose.waitForText("Celulares Norte")
        compose.onNodeWithText("Plan Actual: BÁSICO (FREE)").assertExists()
        compose.onNodeWithText("Límite Órdenes (Total): 50 ord. | Activas: 5 ord.").assertExists()
        compose.onNodeWithText("Límite Técnicos: 3 téc.").assertExists()
        compose.onNodeWithText("Renovación: 31/12/2099").assertExists()
        click("ENTRAR →")
        compose.waitForText("Taller: Celulares Norte")
    }

    @Test
    fun createdShopsOwnerCanLogIn() {
        openSaasTab()
        click("Nuevo Taller")
        type("Nombre del taller", "Taller Sur")
        type("Correo del dueño", "sur@talleres.example")
        type("Contraseña del dueño", "clave123")
        // The plan options may lie below the dialog's visible area, hence the scroll before
        // choosing the alumnos plan.
        scrollClick("alumnos")
        click("Crear")
        // The new card showing these limits signals that the create call has finished.
        compose.waitForText("Límite Órdenes (Total): 200 ord. | Activas: 10 ord.")
        val row = app.server.rows("shops").single()
        assertEquals("alumnos", row["plan_name"].asString)
        assertEquals(1, row["max_technicians"].asInt)
        // LocalDate.toString gives the yyyy-MM-dd form stored in the row, while the panel displays
        // dd/MM/yyyy.
        assertEquals(LocalDate.now().plusDays(30).toString(), row["plan_renewal_date"].asString)
        // Signing out and back in with the owner's credentials shows that creating the shop also
        // created a working login.
        compose.onNodeWithContentDescription("Cerrar sesión").performClick()
        compose.login("sur@talleres.example", "clave123")
        compose.onNodeWithText("Taller: Taller Sur").assertExists()
    }

    @Test
    fun shopDataIsEditedSuspendedAndDeleted() {
        app.seedShop(21, "Celulares Este", "dueno@este.example")
        openSaasTab()
        compose.waitForText("Celulares Este")
        scrollClick("DATOS")
        compose.onNodeWithText("Nombre del taller").performTextReplacement("Celulares Este Centro")
        // onNode needs exactly one toggleable node on screen; toggling it is expected to set
        // is_suspended.
        compose.onNode(isToggleable()).performScrollTo().performClick()
        click("Guardar")
        // Both the rename and the suspension must reach the same row before the list is checked.
        waitFor { shopRow(21)["name"].asString == "Celulares Este Centro" && shopRow(21)["is_suspended"].asBoolean }
        compose.waitForText("Celulares Este Centro")
        scrollClick("DATOS")
        scrollClick("Eliminar taller")
        click("Sí, eliminar")
        // Deletion counts as done only when the table is empty and no node shows the shop name any
        // more.
        waitFor { app.server.rows("shops").isEmpty() && compose.onAllNodesWithText("Celulares Este Centro").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun renewingAnExpiredShopLeavesReadOnlyMode() {
        // A renewal date in the past makes the shop expired, so entering it should put the view
        // model in read-only mode.
        app.seedShop(22, "Celulares Oeste", "dueno@oeste.example", renewal = "01/01/2020")
        openSaasTab()
        compose.waitForText("Renovación: 01/01/2020")
        click("ENTRAR →")
        compose.waitForText("Taller: Celulares Oeste")
        assertTrue(viewModel().isReadOnly.value)
        scrollClick("PLAN")
        scrollClick("empresa")
        scrollClick("12 meses")
        click("Asignar plan")
        // Twelve months is expected to add 365 days, stored in ISO form and shown as dd/MM/yyyy.
        val renewal = LocalDate.now().plusDays(365)
        compose.waitForText("Renovación: ${renewal.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))}")
        assertEquals(renewal.toString(), shopRow(22)["plan_renewal_date"].asString)
        assertEquals("empresa", shopRow(22)["plan_name"].asString)
        // Read-only mode is lifted asynchronously after the new plan is saved, hence the poll.
        waitFor { !viewModel().isReadOnly.value }
    }

    @Test
    fun planPricesAreSaved() {
        openSaasTab()
        click("Precios de Planes")
        scrollClick("empresa")
        type("Precio 1 mes", "100")
        type("Precio 3 meses", "270")
        type("Precio 6 meses", "500")
        type("Precio 12 meses", "900")
        click("Guardar precios")
        // One row per duration: four prices typed give four saas_pricing rows, checked below as a
        // map from months to price.
        waitFor { app.server.rows("saas_pricing").size == 4 }
        val saved = app.server.rows("saas_pricing").associate { it["duration_months"].asInt to it["price"].asDouble }
        assertEquals(mapOf(1 to 100.0, 3 to 270.0, 6 to 500.0, 12 to 900.0), saved)
        assertTrue(app.server.rows("saas_pricing").all { it["plan_code"].asString == "empresa" })
    }

    @Test
    fun studentIsRegisteredAndInvitedByWhatsApp() {
        openSaasTab()
        registerStudent()
        // Registration ends by starting an activity; waiting for it also means the student row has
        // been saved.
        waitFor { shadowOf(compose.activity).peekNextStartedActivity() != null }
        assertEquals("ana@alumnos.example", app.server.rows("allowed_students").single()["email"].asString)
        val invite = shadowOf(compose.activity).nextStartedActivity.data.toString()
        // The typed phone 1155556666 is expected as 5491155556666, and the greeting is
        // form-encoded with its space written as a plus.
        assertTrue(invite, invite.startsWith("https://api.whatsapp.com/send?phone=5491155556666&text=hola+Ana"))
    }

    @Test
    fun duplicateStudentIsRefusedWithTheServersMessage() {
        // Pre-inserts DNI 30111222 with another email, so registering Ana collides with the
        // primary key.
        runBlocking { SupabaseManager.dbService.insertAllowedStudent(AllowedStudent("30111222", "otra@alumnos.example", "1")) }
        openSaasTab()
        registerStudent()
        // The server's 409 message is expected verbatim in the toast.
        waitFor { ShadowToast.showedToast("Código 409: duplicate key value violates unique constraint \"allowed_students_pkey\"") }
        // This text differs in case from the button text Registrar Alumno, and onNodeWithText
        // matches case by default, so the lookup is for a node other than that button.
        compose.onNodeWithText("Registrar alumno").assertExists()
        // The earlier row keeps its email, so the refused insert changed nothing.
        assertEquals("otra@alumnos.example", app.server.rows("allowed_students").single()["email"].asString)
    }

    @Test
    fun newerVersionIsOfferedAndItsApkHandedToTheInstaller() {
        // Update files are served from the test server's public storage bucket named updates.
        val base = "${app.server.url}/storage/v1/object/public/updates"
        val apk = "APK 1.1".toByteArray()
        fun publish(versionCode: Int) = runBlocking {
            val json = """{"versionCode": $versionCode, "versionName": "1.$versionCode", "apkUrl": "$base/app.apk"}"""
            SupabaseManager.getStorageService().uploadFile("updates", "latest.json", json.toRequestBody(), "application/json")
        }
        runBlocking { SupabaseManager.getStorageService().uploadFile("updates", "app.apk", apk.toRequestBody(), "application/octet-stream") }
        // The app takes its manifest location from this property; it is cleared in finally so it
        // does not leak into later tests in the same JVM.
        System.setProperty("update.url", "$base/latest.json")
        try {
            publish(1)
            openSaasTab()
            click("Buscar Actualización")
            // With version code 1 published the app reports it is current, and with 2 it offers
            // 1.2, so the test assumes the running build's version code is at least 1 and below 2.
            waitFor { ShadowToast.showedToast("Ya cuentas con la última versión disponible.") }
            publish(2)
            click("Buscar Actualización")
            compose.waitForText("Nueva versión 1.2 disponible")
            click("Descargar")
            waitFor { shadowOf(compose.activity).peekNextStartedActivity() != null }
            val installer = shadowOf(compose.activity).nextStartedActivity
            assertEquals("application/vnd.android.package-archive", installer.type)
            // The download must land in cacheDir/update.apk with exactly the uploaded bytes.
            assertArrayEquals(apk, File(compose.activity.cacheDir, "update.apk").readBytes())
        } finally {
            System.clearProperty("update.url")
        }
    }
}

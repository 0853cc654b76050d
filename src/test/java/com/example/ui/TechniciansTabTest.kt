/*
 * Covers the Técnicos tab of shop 20: adding, editing, suspending and deleting members, changing
 * their login, opening WhatsApp and what a non-owner sees. openTab seeds the shop and a chosen
 * number of technicians, signs in and opens the tab; the other helpers drive the new-member and
 * edit dialogs by their field labels. Outcomes are checked in toasts, in the server's technicians
 * rows through techRow, and by signing in again with the credentials the test set. The seeded
 * renewal date and member count decide which plan rules a test meets.
 */
package com.example.ui

import android.content.Intent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.example.MainActivity
import com.example.supabase.SupabaseManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TechniciansTabTest {
    @get:Rule(order = 0) val app = AppTestRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private fun openTab(renewal: String = "31/12/2099", staff: Int = 1, login: String = "dueno@oeste.example") {
        app.seedShop(20, "Celulares Oeste", "dueno@oeste.example", renewal = renewal)
        (1..staff).forEach { app.seedTechnician(200 + it, 20, if (it == 1) "tito@oeste.example" else "t$it@oeste.example", "Técnico") }
        compose.login(login, "clave123")
        compose.onNodeWithText("Técnicos").performClick()
        // This name appearing signals that the list has loaded.
        compose.waitForText("Tito Mora")
    }

    /**
     * firstOrNull gives null when no row has the email, which the tests use to assert that a
     * member was not created or not moved.
     */
    private fun techRow(email: String) = app.server.rows("technicians").firstOrNull { it.get("email").asString == email }

    private fun fillNewMember(name: String, email: String, password: String, administrativo: Boolean = false) {
        compose.onNodeWithText("Nuevo Miembro").performClick()
        // The role is picked before the fields are filled; the option may sit below the visible
        // area, hence the scroll.
        if (administrativo) compose.onNodeWithText("Administrativo (Ventas / Caja / O.T. / Clientes)").performScrollTo().performClick()
        compose.onNodeWithText("Nombre").performTextInput(name)
        compose.onNodeWithText("Correo Técnico (Login)").performTextInput(email)
        compose.onNodeWithText("Contraseña de Acceso").performTextInput(password)
        compose.onNodeWithText("Registrar").performClick()
    }

    @Test
    fun addedMemberCanLogIn() {
        openTab()
        fillNewMember("Lola", "lola@oeste.example", "clave456", administrativo = true)
        // The dialog counts as closed once no node shows Registrar.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Registrar").fetchSemanticsNodes().isEmpty() }
        assertEquals("Administrativo", techRow("lola@oeste.example")!!.get("specialty").asString)
        compose.onNodeWithContentDescription("Cerrar sesión").performClick()
        compose.login("lola@oeste.example", "clave456")
        compose.onNodeWithText("Taller: Celulares Oeste").assertExists()
        // Finanzas being visible after this login is what the test checks of the administrativo
        // role.
        compose.onNodeWithText("Finanzas").assertExists()
    }

    @Test
    fun shortPasswordAndFullPlanAreRefused() {
        // Three members fill the plan, shown as Personal (3/3).
        openTab(staff = 3)
        compose.waitForText("Personal (3/3)")
        fillNewMember("Lola", "lola@oeste.example", "12345")
        // The five-character password is refused before any request, so the toast is checked at
        // once.
        assertEquals("La contraseña debe tener al menos 6 caracteres.", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText("Contraseña de Acceso").performTextReplacement("clave456")
        compose.onNodeWithText("Registrar").performClick()
        // With a valid password the request is refused by the plan's limit of 3 instead.
        compose.waitUntil(10_000) { ShadowToast.getTextOfLatestToast().orEmpty().contains("Tu plan permite hasta 3") }
        assertEquals(null, techRow("lola@oeste.example"))
    }

    @Test
    fun expiredPlanRefusesNewMembersAndDeletions() {
        openTab(renewal = "01/01/2020")
        fillNewMember("Lola", "lola@oeste.example", "clave456")
        compose.waitUntil(10_000) { ShadowToast.getTextOfLatestToast().orEmpty().contains("Tu plan ha expirado") }
        // Closes the refused dialog before trying to delete the only member.
        compose.onNodeWithText("Cancelar").performClick()
        compose.onNodeWithContentDescription("Eliminar").performClick()
        // The first Eliminar was the card's icon, found by content description; this one is the
        // confirm button, found by text.
        compose.onNodeWithText("Eliminar").performClick()
        compose.waitForIdle()
        assertTrue(ShadowToast.showedToast("Tu plan ha expirado. No puedes registrar nuevos mecánicos/órdenes ni eliminar datos."))
        // The expiry toast must have shown and the success toast never.
        assertTrue(!ShadowToast.showedToast("Técnico eliminado con éxito"))
        assertEquals(null, techRow("lola@oeste.example"))
        assertTrue(techRow("tito@oeste.example") != null)
    }

    @Test
    fun editSetsSuspended() {
        openTab()
        compose.onNodeWithContentDescription("Editar").performClick()
        compose.onNodeWithText("Nombre").performTextReplacement("Tito Jr")
        // The status option may be off screen in the dialog, hence the scroll.
        compose.onNodeWithText("Suspendido").performScrollTo().performClick()
        compose.onNodeWithText("Guardar").performClick()
        compose.waitForText("SUSPENDIDO")
        val row = techRow("tito@oeste.example")!!
        assertEquals("Tito Jr", row.get("name").asString)
        assertEquals("Suspendido", row.get("status").asString)
    }

    private fun editLogin(email: String, password: String) {
        compose.onNodeWithContentDescription("Editar").performClick()
        // Both fields lie lower in the dialog and are replaced, not appended to.
        compose.onNodeWithText("Email").performScrollTo().performTextReplacement(email)
        compose.onNodeWithText("Contraseña").performScrollTo().performTextReplacement(password)
        compose.onNodeWithText("Guardar").performClick()
    }

    @Test
    fun editedLoginSignsInWithTheNewOnes() {
        openTab()
        editLogin("tito2@oeste.example", "nueva789")
        compose.waitForText("Correo: tito2@oeste.example")
        compose.onNodeWithContentDescription("Cerrar sesión").performClick()
        compose.waitForText("INGRESAR")
        compose.onNodeWithText("Correo electrónico").performTextInput("tito2@oeste.example")
        // The old password goes first; its rejection shows the change reached sign-in, and then
        // the new one must succeed.
        compose.onNodeWithText("Contraseña").performTextInput("clave123")
        compose.onNodeWithText("INGRESAR").performClick()
        compose.waitForText("Credenciales inválidas")
        compose.onNodeWithText("Contraseña").performTextReplacement("nueva789")
        compose.onNodeWithText("INGRESAR").performClick()
        compose.waitForText("Taller: Celulares Oeste")
    }

    @Test
    fun refusedLoginMoveLeavesTheRow() {
        openTab()
        // Gives tito's account on the server the password cambiada1, after which the test expects
        // the app's stored clave123 to be refused when it moves the login.
        app.server.createUser("tito@oeste.example", "cambiada1")
        editLogin("tito2@oeste.example", "nueva789")
        compose.waitUntil(10_000) { compose.waitForIdle(); ShadowToast.getTextOfLatestToast().orEmpty().contains("Invalid login credentials") }
        // The toast text embeds lastSyncError as the app recorded it.
        assertTrue(ShadowToast.showedToast("Fallo al actualizar: ${SupabaseManager.lastSyncError}"))
        // The row keeps its old password, and no row appears under the new email.
        assertEquals("clave123", techRow("tito@oeste.example")!!.get("password").asString)
        assertEquals(null, techRow("tito2@oeste.example"))
    }

    @Test
    fun deleteAfterConfirmation() {
        openTab()
        compose.onNodeWithContentDescription("Eliminar").performClick()
        compose.onNodeWithText("Confirmar Baja Definitiva").assertExists()
        compose.onNodeWithText("Eliminar").performClick()
        // Done once no delete icon remains, since the only member is gone.
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Eliminar").fetchSemanticsNodes().isEmpty() }
        assertEquals(null, techRow("tito@oeste.example"))
    }

    @Test
    fun whatsAppOpensChatWithTheMember() {
        openTab()
        compose.onNodeWithContentDescription("WhatsApp").performClick()
        val intent = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        val url = intent.data.toString()
        // The seeded member's phone is expected in the link unchanged, and getQueryParameter
        // returns the text parameter decoded.
        assertTrue(url, url.startsWith("https://api.whatsapp.com/send?phone=3007654321&text="))
        assertTrue(url, intent.data!!.getQueryParameter("text")!!.startsWith("Hola Tito, te escribo de Celulares Oeste"))
    }

    @Test
    fun technicianSeesNoEditDeleteOrAdd() {
        // Signs in as the member instead of the owner.
        openTab(login = "tito@oeste.example")
        compose.onAllNodesWithContentDescription("Editar").assertCountEquals(0)
        compose.onAllNodesWithContentDescription("Eliminar").assertCountEquals(0)
        compose.onNodeWithText("Nuevo Miembro").assertDoesNotExist()
    }
}

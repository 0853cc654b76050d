/*
 * Checks sign-in and the workspace each role reaches. The admin, a shop owner and a technician
 * each see a different set of the seven tabs. A wrong password keeps the login screen, and logout
 * and a saved session move between login and workspace. The fingerprint opt-in changes the login
 * screen, and cloud settings copy the server policies and store a new API key. Shops and
 * technicians are seeded through app before compose signs in.
 */
package com.example.ui

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextClearance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.example.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * Order 0 runs this rule's setup before MainActivity is launched, so seeded data exists at the
     * first screen.
     */
    @get:Rule(order = 0) val app = AppTestRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * The labels of all seven tabs; assertTabs checks every one.
     */
    private val allTabs = listOf("OT's", "Clientes", "Stock", "Taller", "Técnicos", "Finanzas", "SaaS")

    private fun assertTabs(visible: List<String>) = allTabs.forEach {
        // A visible tab needs exactly one node and a hidden one none, so a label shown twice also
        // fails.
        compose.onAllNodesWithText(it).assertCountEquals(if (it in visible) 1 else 0)
    }

    @Test
    fun adminSeesAllSevenTabs() {
        compose.login(ADMIN_EMAIL, ADMIN_PASSWORD)
        assertTabs(allTabs)
        // The admin has no shop of its own, so the header asks to select one.
        compose.onNodeWithText("Taller: Seleccione un Taller").assertExists()
    }

    @Test
    fun ownerSeesSixTabsAndTheShop() {
        app.seedShop(10, "Celulares Norte", "dueno@norte.example")
        compose.login("dueno@norte.example", "clave123")
        compose.onNodeWithText("Taller: Celulares Norte").assertExists()
        // An owner gets every tab except SaaS.
        assertTabs(allTabs - "SaaS")
    }

    @Test
    fun technicianSeesTheTabsItsSpecialtyAllows() {
        app.seedShop(11, "Celulares Sur", "dueno@sur.example")
        app.seedTechnician(110, 11, "tec@sur.example", "Técnico")
        compose.login("tec@sur.example", "clave123")
        compose.onNodeWithText("Taller: Celulares Sur").assertExists()
        // With the Técnico specialty, Finanzas and SaaS are left out.
        assertTabs(listOf("OT's", "Clientes", "Stock", "Taller", "Técnicos"))
    }

    @Test
    fun wrongPasswordShowsTheErrorAndStaysOnLogin() {
        compose.waitForText("INGRESAR")
        compose.onNodeWithText("Correo electrónico").performTextInput(ADMIN_EMAIL)
        compose.onNodeWithText("Contraseña").performTextInput("otra-clave")
        compose.onNodeWithText("INGRESAR").performClick()
        compose.waitForText("Credenciales inválidas")
        compose.onNodeWithText("INGRESAR").assertExists()
        // Only the admin sees SaaS, so its absence shows that the sign-in did not go through.
        compose.onAllNodesWithText("SaaS").assertCountEquals(0)
    }

    @Test
    fun logoutReturnsToLogin() {
        compose.login(ADMIN_EMAIL, ADMIN_PASSWORD)
        compose.onNodeWithContentDescription("Cerrar sesión").performClick()
        compose.waitForText("INGRESAR")
        compose.onAllNodesWithText("SaaS").assertCountEquals(0)
    }

    @Test
    fun savedSessionReopensTheWorkspaceAfterTheSplash() {
        app.seedShop(12, "Celulares Este", "dueno@este.example")
        compose.login("dueno@este.example", "clave123")
        // Clearing the ViewModelStore before recreating drops the in-memory state, so the
        // workspace must come back from the saved session.
        compose.activity.viewModelStore.clear()
        compose.activityRule.scenario.recreate()
        compose.waitForText("Taller: Celulares Este")
        compose.onAllNodesWithText("INGRESAR").assertCountEquals(0)
    }

    @Test
    fun fingerprintOptInOffersTheFingerprintLogin() {
        compose.waitForText("INGRESAR")
        compose.onNodeWithText("Ingresar con huella la próxima vez").performClick()
        compose.login(ADMIN_EMAIL, ADMIN_PASSWORD)
        compose.onNodeWithContentDescription("Cerrar sesión").performClick()
        // After logout the login screen offers the fingerprint path for the remembered email.
        compose.waitForText("Ingresar con huella")
        compose.onNodeWithText(ADMIN_EMAIL).assertExists()
        // Matched exactly, with its leading spaces, so the longer opt-in label cannot satisfy it.
        compose.onNodeWithText("  Ingresar con huella").assertExists()
    }

    @Test
    fun cloudSettingsOpenFromTheLoginScreen() {
        compose.waitForText("INGRESAR")
        compose.onNodeWithText("⚙️ Configurar nube").performClick()
        compose.onNodeWithText("📋 Copiar políticas RLS del servidor").performClick()
        val clipboard = compose.activity.getSystemService(android.content.ClipboardManager::class.java)!!
        // The copied policies must name the admin email in SQL quotes; assertTenantPolicies checks
        // the rest of the text.
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.contains("'root@workshop.example'"))
        assertTenantPolicies(clipboard.primaryClip!!.getItemAt(0).text.toString())
        compose.onNodeWithText("Clave API (anon key)").performTextClearance()
        compose.onNodeWithText("Clave API (anon key)").performTextInput("clave-de-login")
        compose.onNodeWithText("Guardar configuración").performClick()
        // Saving puts the new key into SupabaseManager and leaves the login form in place.
        assertEquals("clave-de-login", com.example.supabase.SupabaseManager.supabaseKey)
        compose.onNodeWithText("INGRESAR").assertExists()
    }
}

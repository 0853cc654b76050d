/*
 * Drives the customers tab of MainActivity under Robolectric against the server that app holds.
 * Each test seeds shop 30 with two customers, signs in as its owner and opens Clientes. The tests
 * then check search, adding, editing and the WhatsApp contact link. Results are read back both
 * from the screen and from the server's customers rows.
 */
package com.example.ui

import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.example.MainActivity
import com.example.data.Customer
import com.example.supabase.SupabaseManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CustomersTabTest {
    /**
     * Order 0 makes this the outer rule, so its setup runs before the compose rule launches
     * MainActivity.
     */
    @get:Rule(order = 0) val app = AppTestRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private fun openTab() {
        app.seedShop(30, "Celulares Centro", "dueno@centro.example")
        runBlocking {
            // Customer 301's phone has a plus sign and spaces; whatsAppOpensChatWithTheCustomer
            // expects only the digits, 541155550001.
            SupabaseManager.dbService.upsertCustomer(Customer(301, 30, "Ana", "Paz", "+54 11 5555 0001", "ana@mail.example", "30111222"))
            SupabaseManager.dbService.upsertCustomer(Customer(302, 30, "Bruno", "Diaz", "3005550002", "", ""))
        }
        compose.login("dueno@centro.example", "clave123")
        compose.onNodeWithText("Clientes").performClick()
        // The heading counts the listed customers, so waiting for 2 confirms that both upserts
        // reached the list before any test acts.
        compose.waitForText("Clientes (2)")
    }

    /**
     * Throws NoSuchElementException when no server row has the id.
     */
    private fun customerRow(id: Int) = app.server.rows("customers").first { it.get("id").asInt == id }

    @Test
    fun listAndSearch() {
        openTab()
        compose.onNodeWithText("Ana").assertExists()
        // The lower-case query must still match Bruno's surname Diaz, and Ana's row must then
        // disappear.
        compose.onNodeWithText("Buscar cliente").performTextInput("diaz")
        compose.waitForText("Bruno")
        compose.onAllNodesWithText("Ana").assertCountEquals(0)
    }

    @Test
    fun addCustomer() {
        openTab()
        compose.onNodeWithText("Nuevo Cliente").performClick()
        compose.onNodeWithText("Nombre").performTextInput("Carla")
        compose.onNodeWithText("Teléfono").performTextInput("3005550003")
        compose.onNodeWithText("Guardar").performClick()
        // The count rising to 3 shows the new customer joined the list; the server row is then
        // checked for the owner's shop id 30 and the typed phone.
        compose.waitForText("Clientes (3)")
        val row = app.server.rows("customers").first { it.get("full_name").asString == "Carla" }
        assertEquals(30, row.get("shop_id").asInt)
        assertEquals("3005550003", row.get("phone").asString)
    }

    @Test
    fun editCustomer() {
        openTab()
        compose.onNodeWithText("Ana").performClick()
        compose.onNodeWithText("Editar Cliente").assertExists()
        compose.onNodeWithText("Teléfono").performTextReplacement("3009990000")
        compose.onNodeWithText("Guardar").performClick()
        compose.waitForText("Tel: 3009990000")
        assertEquals("3009990000", customerRow(301).get("phone").asString)
        // Still two rows: saving an edit must update customer 301 in place rather than add a copy.
        assertEquals(2, app.server.rows("customers").size)
    }

    @Test
    fun whatsAppOpensChatWithTheCustomer() {
        openTab()
        compose.onNodeWithText("Ana").performClick()
        compose.onNodeWithText("Contactar por WhatsApp").performScrollTo().performClick()
        val intent = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertTrue(intent.data.toString(), intent.data.toString().startsWith("https://api.whatsapp.com/send?phone=541155550001&text="))
        // getQueryParameter decodes the text, which greets the customer by first name and names
        // the shop, ending after the colon so the user can finish it.
        assertEquals("Hola Ana, me comunico de Celulares Centro con el motivo de: ", intent.data!!.getQueryParameter("text"))
    }
}

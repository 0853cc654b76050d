/*
 * Drives the workshop (Taller) tab of MainActivity under Robolectric. It works against the server
 * held by AppTestRule and finds Compose nodes by their visible Spanish texts. Most tests go
 * through ownerOnTallerTab, which seeds a shop, upserts it on the server, logs in as its owner and
 * opens the tab. The tests then check the texts on screen, the intents and toasts that fire, and
 * what lands in the server's shops rows and in the Room database. Server writes are awaited with
 * waitForServer, which polls the row and lets Compose go idle on each poll.
 */
package com.example.ui

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ClipboardManager
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import coil.Coil
import coil.ImageLoader
import com.example.MainActivity
import com.example.data.AppDatabase
import com.example.supabase.SupabaseManager
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class WorkshopTabTest {
    /**
     * Order 0 makes AppTestRule the outer rule. Its setup therefore runs before the compose rule
     * launches MainActivity, and its teardown runs after the activity is closed.
     */
    @get:Rule(order = 0) val app = AppTestRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * This is a getter, so each use reads the running activity's application, and it works only
     * while the compose rule holds an activity.
     */
    private val context: Application get() = compose.activity.application

    /** The social icons are web images: the tests load none of them. No earlier test's error shows. */
    @Before
    fun noWebImagesNorEarlierErrors() {
        // lastSyncError is read directly through SupabaseManager, and
        // failedWriteShowsTheSyncErrorCardWhoseButtonsCopyTheScripts asserts on it, so a value
        // left from a previous test would leak into that check.
        SupabaseManager.lastSyncError = null
        // The interceptor throws on every call, so each image request fails at once instead of
        // waiting on a connection.
        val offline = OkHttpClient.Builder().addInterceptor(Interceptor { throw IOException("sin red en las pruebas") }).build()
        Coil.setImageLoader(ImageLoader.Builder(context).okHttpClient(offline).build())
    }

    private fun ownerOnTallerTab(id: Int, name: String, change: (com.example.data.Shop) -> com.example.data.Shop = { it }) {
        val email = "dueno$id@taller.example"
        val shop = app.seedShop(id, name, email)
        runBlocking { SupabaseManager.dbService.upsertShop(change(shop)) }
        compose.login(email, "clave123")
        compose.onNodeWithText("Taller").performClick()
        compose.waitForText("Mi Taller")
    }

    /**
     * single throws, failing the test, when zero or more than one shops row has this id; the id is
     * compared as an Int.
     */
    private fun serverShop(id: Int) = app.server.rows("shops").single { it["id"].asInt == id }

    /**
     * The row is fetched again on every poll. waitUntil throws when the check is still false after
     * 10 seconds.
     */
    private fun waitForServer(id: Int, check: (com.google.gson.JsonObject) -> Boolean) =
        compose.waitUntil(10_000) { compose.waitForIdle(); check(serverShop(id)) }

    /**
     * The last node that has a scroll-to-node action is scrolled until a node containing the text
     * appears. The match is by substring, so "Configurar Supabase Local" reaches the button "⚙️
     * Configurar Supabase Local (Offline)".
     */
    private fun scrollTo(text: String) =
        compose.onAllNodes(hasScrollToNodeAction()).onLast().performScrollToNode(hasText(text, substring = true))

    @Test
    fun showsShopInfoSocialLinksAndMapLink() {
        // The description stored on the server carries the Facebook link inside it. The exact-text
        // assertion below then shows that only the clean part, "Pantallas y baterías", appears as
        // a node.
        val description = ShopSocialsHelper.buildRawDescription("Pantallas y baterías", ShopSocials(facebook = "https://facebook.example/norte"))
        ownerOnTallerTab(20, "Celulares Norte") { it.copy(description = description, locationMapsUrl = "https://maps.example/norte") }
        compose.onNodeWithText("Pantallas y baterías").assertExists()
        // This test does not set the address, so it comes from the shop that app.seedShop created.
        compose.onNodeWithText("📍 Av. Central 100").assertExists()
        scrollTo("Facebook")
        compose.onNodeWithText("Facebook").performClick()
        // nextStartedActivity removes the intent from the shadow's queue. The next call therefore
        // returns the Maps intent rather than the Facebook one.
        assertEquals("https://facebook.example/norte", shadowOf(compose.activity).nextStartedActivity.dataString)
        compose.onNodeWithText("Ubicación: https://maps.example/norte").assertExists()
        scrollTo("Abrir en Google Maps")
        compose.onNodeWithText("Abrir en Google Maps").performClick()
        assertEquals("https://maps.example/norte", shadowOf(compose.activity).nextStartedActivity.dataString)
    }

    @Test
    fun editedProfileIsSavedOnTheServerAndInRoom() {
        ownerOnTallerTab(21, "Celulares Sur")
        compose.onNodeWithText("Editar Perfil").performClick()
        // Only the profile ID is emptied here, so the toast shows that one empty required field is
        // enough to block the save.
        compose.onNodeWithText("ID de Perfil Público").performTextClearance()
        compose.onNodeWithText("Guardar").performClick()
        assertEquals("Nombre y ID de perfil son requeridos", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText("Nombre del Taller").performTextClearance()
        // The name field is cleared before typing, so the field holds exactly the new text.
        compose.onNodeWithText("Nombre del Taller").performTextInput("Celulares Sur Centro")
        compose.onNodeWithText("ID de Perfil Público").performTextInput("sur-centro")
        compose.onNodeWithText("Descripción").performTextInput("Pantallas y baterías")
        compose.onNodeWithText("Guardar").performClick()
        compose.waitForText("Taller: Celulares Sur Centro")
        val row = serverShop(21)
        assertEquals("sur-centro", row["public_profile_name"].asString)
        assertEquals("Pantallas y baterías", ShopSocialsHelper.getCleanDescription(row["description"].asString))
        // The !! turns a missing Room row for shop 21 into a test failure.
        val local = runBlocking { AppDatabase.getDatabase(context).appDao().getShopByIdSync(21) }!!
        assertEquals("Celulares Sur Centro", local.name)
        compose.onNodeWithText("Pantallas y baterías").assertExists()
    }

    @Test
    fun detectedLocationIsSavedAsAMapsLink() {
        // The permission and the last known GPS fix must be in place before the tab opens. The
        // detection can only read them from there.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val location = Location(LocationManager.GPS_PROVIDER).apply { latitude = -34.6; longitude = -58.38 }
        shadowOf(context.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
        ownerOnTallerTab(22, "Celulares Este")
        compose.onNodeWithText("Editar Perfil").performClick()
        compose.onNodeWithText("📍 Detectar ubicación GPS").performScrollTo().performClick()
        // The expected link joins latitude and longitude from the Location above with a comma:
        // -34.6 and -58.38 give query=-34.6,-58.38.
        val link = "https://www.google.com/maps/search/?api=1&query=-34.6,-58.38"
        // JsonObject.get gives null for a missing column, so ?. keeps the check false until the
        // column is written.
        waitForServer(22) { it["location_maps_url"]?.asString == link }
        compose.waitForText(link)
    }

    @Test
    fun socialLinksAreSavedWithoutThePlaceholderDescription() {
        ownerOnTallerTab(23, "Celulares Oeste")
        scrollTo("Redes Sociales")
        compose.onNodeWithText("Editar").performClick()
        compose.onNodeWithText("Enlace de Instagram").performTextInput("https://instagram.example/oeste")
        compose.onNodeWithText("Enlace de X").performTextInput("https://x.example/oeste")
        compose.onNodeWithText("Guardar").performClick()
        // The wait ends once the description column is non-empty, that is, once the social links
        // have been written.
        waitForServer(23) { it["description"].asString.isNotEmpty() }
        val description = serverShop(23)["description"].asString
        assertEquals(ShopSocials(instagram = "https://instagram.example/oeste", x = "https://x.example/oeste"), ShopSocialsHelper.parseSocials(description))
        // The description is passed as the assertion message, so a failure prints what was stored.
        assertFalse(description, description.contains("Servicio técnico autorizado"))
    }

    @Test
    fun pickedBannerAndLogoAreUploadedAndSavedOnTheShop() {
        val png = File(context.cacheDir, "imagen.png")
        png.writeBytes(java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="))
        // The result is delivered against the same intent the activity launched for a result, with
        // RESULT_OK and the file URI as its data. Each call consumes one pending request, so pick
        // must follow a click that opened the picker.
        fun pick() {
            val request = shadowOf(compose.activity).nextStartedActivityForResult
            shadowOf(compose.activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        }
        ownerOnTallerTab(24, "Celulares Centro")
        scrollTo("Datos, portada y logo del taller")
        compose.onNodeWithText("Datos, portada y logo del taller").performClick()
        compose.onNodeWithText("Cargar imagen de portada").performClick()
        pick()
        // The picked file is a PNG, but the server must hold a JPEG data URI. The app therefore
        // re-encodes the image before saving it.
        waitForServer(24) { it["banner_image_uri"]?.asString.orEmpty().startsWith("data:image/jpeg;base64,") }
        compose.waitForText("Tocar para cambiar portada")
        assertEquals("¡Portada actualizada en el servidor!", ShadowToast.getTextOfLatestToast())
        scrollTo("Logo del Taller")
        compose.onNodeWithContentDescription("Cargar logo").performClick()
        pick()
        // The "Cargar logo" node disappears once a logo is set. Waiting for no such node is how
        // the test knows the upload finished.
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Cargar logo").fetchSemanticsNodes().isEmpty() }
        val local = runBlocking { AppDatabase.getDatabase(context).appDao().getShopByIdSync(24) }!!
        // The logo URI is compared with the server row as it is, since no particular format is
        // required for the logo.
        assertEquals(serverShop(24)["logo_image_uri"].asString, local.logoImageUri)
        assertTrue(local.bannerImageUri!!.startsWith("data:image/jpeg;base64,"))
    }

    @Test
    fun failedWriteShowsTheSyncErrorCardWhoseButtonsCopyTheScripts() {
        ownerOnTallerTab(25, "Celulares Plaza")
        // With the server stopped, the save below fails, which makes the sync error card appear.
        app.server.stop()
        compose.onNodeWithText("Editar Perfil").performClick()
        compose.onNodeWithText("Guardar").performClick()
        compose.waitForText("Error de sincronización con Supabase Cloud")
        val error = SupabaseManager.lastSyncError.orEmpty()
        assertTrue(error, error.contains("127.0.0.1"))
        compose.onNodeWithText("Detalle: $error").performClick()
        val clipboard = context.getSystemService(ClipboardManager::class.java)!!
        // Each button replaces the clipboard content, so item 0 is read again after each click.
        compose.onNodeWithText("📋 Copiar script rápido para desactivar RLS (RLS Disable)").performClick()
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.contains("ALTER TABLE public.shops DISABLE ROW LEVEL SECURITY;"))
        compose.onNodeWithText("🌐 Abrir/Copiar Editor SQL Completo de Supabase").performClick()
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.contains("CREATE POLICY \"shops_update\""))
        assertTenantPolicies(clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun superAdminSavesTheSupabaseSettings() {
        app.seedShop(26, "Celulares Norte Dos", "dueno26@taller.example")
        compose.login(ADMIN_EMAIL, ADMIN_PASSWORD)
        // The super admin has no shop of their own, so shop 26 is chosen from the selector before
        // the tab opens.
        compose.onNodeWithText("Taller: Seleccione un Taller").performClick()
        compose.onNodeWithText("Celulares Norte Dos").performClick()
        compose.onNodeWithText("Taller").performClick()
        scrollTo("Datos, portada y logo del taller")
        compose.onNodeWithText("Datos, portada y logo del taller").performClick()
        scrollTo("Configurar Supabase Local")
        compose.onNodeWithText("⚙️ Configurar Supabase Local (Offline)").performClick()
        compose.onNodeWithText("Clave API (anon key)").performTextClearance()
        compose.onNodeWithText("Clave API (anon key)").performTextInput("clave-anon-nueva")
        compose.onNodeWithText("Guardar configuración").performClick()
        // Only the key is edited, so the saved URL must still equal the server's URL.
        assertEquals("clave-anon-nueva", SupabaseManager.supabaseKey)
        assertEquals(app.server.url, SupabaseManager.supabaseUrl)
        // No node with this text remains after saving, which shows the settings form closed.
        compose.onAllNodesWithText("Guardar configuración").assertCountEquals(0)
    }
}

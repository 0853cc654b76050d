package com.example.data

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.example.supabase.SupabaseManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.SupabaseStandIn
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class AppRepositoryTest {
    private val server = SupabaseStandIn().start()
    private lateinit var db: AppDatabase
    private lateinit var repo: AppRepository

    @Before
    fun setUp() {
        val ctx = ApplicationProvider.getApplicationContext<android.content.Context>()
        System.setProperty("supabase.url", server.url)
        SupabaseManager.initConfig(ctx)
        db = Room.inMemoryDatabaseBuilder(ctx, AppDatabase::class.java).allowMainThreadQueries().build()
        repo = AppRepository(db.appDao())
    }

    @After
    fun tearDown() {
        db.close()
        server.stop()
    }

    private fun shop(id: Int) = Shop(id, "Taller $id", "Perfil", "", "Calle 1", "555", "s$id@x.example", "secret1")

    @Test
    fun writeReachesServerThenRoom() = runBlocking {
        repo.insertShop(shop(7))
        repo.insertCustomer(Customer(70, 7, "Ana", "Paz", "555", "ana@x.example"))
        assertEquals("Ana", server.rows("customers").single().get("full_name").asString)
        assertEquals(7, server.rows("customers").single().get("shop_id").asInt)
        assertEquals(listOf(70), db.appDao().getCustomersForShopSync(7).map { it.id })
    }

    @Test
    fun refusedWriteLeavesRoomUntouchedWithServerMessage() = runBlocking {
        try {
            repo.insertCustomer(Customer(71, 99, "Luis", "Sol", "555", "l@x.example"))
            fail("the server refused the customer")
        } catch (e: Exception) {
            assertTrue(e.message, e.message!!.contains("Código 409") && e.message!!.contains("foreign key"))
        }
        assertNull(db.appDao().getCustomerByIdSync(71))
    }

    @Test
    fun syncPullsRemoteRowsIntoRoom() = runBlocking {
        SupabaseManager.dbService.upsertShop(shop(8))
        SupabaseManager.dbService.upsertStockItem(StockItem(80, 8, "Pantalla", 4, 120.0))
        SupabaseManager.dbService.upsertCustomer(Customer(81, 8, "Eva", "Ruiz", "555", "e@x.example"))
        SupabaseManager.dbService.upsertRepairOrder(RepairOrder(82, "OT-82", 8, 81, description = "Moto G\nPantalla"))
        repo.syncAllData(8)
        assertEquals("Taller 8", db.appDao().getShopByIdSync(8)?.name)
        assertEquals(listOf("Pantalla"), db.appDao().getStockItemsForShopSync(8).map { it.name })
        val order = db.appDao().getOrdersForShopSync(8).single()
        assertEquals("Eva", order.customer?.fullName)
    }

    @Test
    fun renewalDatesParseInLocalTimeInBothForms() {
        val saved = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("America/Bogota"))
        try {
            val expected = Calendar.getInstance().apply { clear(); set(2026, Calendar.JUNE, 30) }.timeInMillis
            assertEquals(expected, SupabaseManager.parseDateStringToMillis("30/06/2026"))
            assertEquals(expected, SupabaseManager.parseDateStringToMillis("2026-06-30"))
            assertEquals(expected + (14 * 60 + 20) * 60_000L, SupabaseManager.parseDateStringToMillis("30/06/2026 14:20"))
        } finally {
            TimeZone.setDefault(saved)
        }
    }
}

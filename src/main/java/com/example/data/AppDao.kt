/*
 * Declares the Room queries and writes that AppRepository runs on the eight local tables. Every
 * table has a Flow read, which re-emits whenever its table changes and so keeps screens current.
 * All tables but used_parts also have a suspend Sync read for one-off snapshots. Reads are
 * filtered by shopId, except order logs and used parts, which are filtered by orderId. Writes are
 * single and bulk inserts, deletes by id, a clear of the whole table, and @Update for shops and
 * technicians only.
 */
package com.example.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/**
 * Room access for AppRepository. Ids are set by the caller; inserts replace a row with the same
 * id, which is how synced and edited rows are written back.
 */
@Dao
interface AppDao {
    // --- Shops ---
    @Query("SELECT * FROM shops")
    fun getAllShops(): Flow<List<Shop>>

    /**
     * One-shot read of the same rows as getAllShops, for callers that need a value now rather than
     * a stream; it returns an empty list when there are no shops.
     */
    @Query("SELECT * FROM shops")
    suspend fun getAllShopsSync(): List<Shop>

    /**
     * Emits null while no shop has this id, then emits the row once one is inserted.
     */
    @Query("SELECT * FROM shops WHERE id = :id")
    fun getShopById(id: Int): Flow<Shop?>

    /**
     * Returns null for an unknown id.
     */
    @Query("SELECT * FROM shops WHERE id = :id")
    suspend fun getShopByIdSync(id: Int): Shop?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertShop(shop: Shop)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertShops(shops: List<Shop>)

    @Update
    suspend fun updateShop(shop: Shop)

    /**
     * Deleting an id that is not stored does nothing.
     */
    @Query("DELETE FROM shops WHERE id = :id")
    suspend fun deleteShopById(id: Int)

    /**
     * Empties the shops table only; the other tables keep their rows.
     */
    @Query("DELETE FROM shops")
    suspend fun clearShops()

    // --- Technicians ---
    @Query("SELECT * FROM technicians WHERE shopId = :shopId")
    fun getTechniciansForShop(shopId: Int): Flow<List<Technician>>

    /**
     * Returns an empty list for a shop with no technicians or for an unknown shopId.
     */
    @Query("SELECT * FROM technicians WHERE shopId = :shopId")
    suspend fun getTechniciansForShopSync(shopId: Int): List<Technician>

    @Query("SELECT * FROM technicians WHERE id = :id")
    suspend fun getTechnicianByIdSync(id: Int): Technician?

    @Query("SELECT * FROM technicians")
    suspend fun getAllTechniciansSync(): List<Technician>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTechnician(technician: Technician)

    /**
     * Room writes the whole list in one transaction; a row whose id is already stored replaces the
     * old one, and the others are added.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTechnicians(technicians: List<Technician>)

    @Update
    suspend fun updateTechnician(technician: Technician)

    @Query("DELETE FROM technicians WHERE id = :id")
    suspend fun deleteTechnician(id: Int)

    @Query("DELETE FROM technicians")
    suspend fun clearTechnicians()

    // --- Customers ---
    @Query("SELECT * FROM customers WHERE shopId = :shopId")
    fun getCustomersForShop(shopId: Int): Flow<List<Customer>>

    @Query("SELECT * FROM customers WHERE shopId = :shopId")
    suspend fun getCustomersForShopSync(shopId: Int): List<Customer>

    @Query("SELECT * FROM customers WHERE id = :id")
    suspend fun getCustomerByIdSync(id: Int): Customer?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCustomer(customer: Customer)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCustomers(customers: List<Customer>)

    @Query("DELETE FROM customers WHERE id = :id")
    suspend fun deleteCustomer(id: Int)

    @Query("DELETE FROM customers")
    suspend fun clearCustomers()

    // --- Stock ---
    @Query("SELECT * FROM stock_items WHERE shopId = :shopId")
    fun getStockItemsForShop(shopId: Int): Flow<List<StockItem>>

    @Query("SELECT * FROM stock_items WHERE shopId = :shopId")
    suspend fun getStockItemsForShopSync(shopId: Int): List<StockItem>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertStockItem(item: StockItem)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertStockItems(items: List<StockItem>)

    @Query("DELETE FROM stock_items WHERE id = :id")
    suspend fun deleteStockItem(id: Int)

    @Query("DELETE FROM stock_items")
    suspend fun clearStockItems()

    // --- Repair orders ---
    @Transaction
    @Query("SELECT * FROM repair_orders WHERE shopId = :shopId")
    fun getOrdersForShop(shopId: Int): Flow<List<OrderWithDetails>>

    @Transaction
    @Query("SELECT * FROM repair_orders WHERE shopId = :shopId")
    suspend fun getOrdersForShopSync(shopId: Int): List<OrderWithDetails>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrder(order: RepairOrder)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrders(orders: List<RepairOrder>)

    @Query("DELETE FROM repair_orders WHERE id = :id")
    suspend fun deleteOrder(id: Int)

    @Query("DELETE FROM repair_orders")
    suspend fun clearOrders()

    // --- Order logs ---
    @Query("SELECT * FROM order_logs WHERE orderId = :orderId")
    fun getLogsForOrder(orderId: Int): Flow<List<OrderLog>>

    /**
     * Logs are keyed by order, not by shop; an order without logs yields an empty list.
     */
    @Query("SELECT * FROM order_logs WHERE orderId = :orderId")
    suspend fun getLogsForOrderSync(orderId: Int): List<OrderLog>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLog(log: OrderLog)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLogs(logs: List<OrderLog>)

    /**
     * This DAO has no delete by id for logs; it removes them only with this full clear.
     */
    @Query("DELETE FROM order_logs")
    suspend fun clearLogs()

    // --- Transactions ---
    @Query("SELECT * FROM shop_transactions WHERE shopId = :shopId")
    fun getTransactionsForShop(shopId: Int): Flow<List<ShopTransaction>>

    @Query("SELECT * FROM shop_transactions WHERE shopId = :shopId")
    suspend fun getTransactionsForShopSync(shopId: Int): List<ShopTransaction>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTransaction(transaction: ShopTransaction)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTransactions(transactions: List<ShopTransaction>)

    @Query("DELETE FROM shop_transactions WHERE id = :id")
    suspend fun deleteTransaction(id: Int)

    @Query("DELETE FROM shop_transactions")
    suspend fun clearTransactions()

    // --- Used parts ---
    @Query("SELECT * FROM used_parts")
    fun getAllUsedParts(): Flow<List<UsedPart>>

    /**
     * getAllUsedParts above is not filtered by shop or order; this query narrows the result to a
     * single order.
     */
    @Query("SELECT * FROM used_parts WHERE orderId = :orderId")
    fun getUsedPartsForOrder(orderId: Int): Flow<List<UsedPart>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUsedPart(usedPart: UsedPart)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUsedParts(usedParts: List<UsedPart>)

    @Query("DELETE FROM used_parts WHERE id = :id")
    suspend fun deleteUsedPart(id: Int)

    @Query("DELETE FROM used_parts")
    suspend fun clearUsedParts()
}

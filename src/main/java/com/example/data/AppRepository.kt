/*
 * Keeps a local DAO store and a Supabase backend in step for shops, technicians, customers, stock
 * items, repair orders, order logs, transactions and used parts. Reads always come from the local
 * DAO, either as a Flow or as a one-time suspend call. When SupabaseManager is configured, most
 * writes go to Supabase first and reach the DAO only if that call succeeds; otherwise they throw
 * and the local store is left untouched. Order logs are the one write that goes local first, with
 * a silent remote push afterwards. The sync methods pull remote rows into the DAO, and syncAllData
 * runs them in parent-to-child order for one shop.
 */
package com.example.data

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import com.example.supabase.getLastSyncError

/**
 * appDao is the only local store here, and every read method below simply forwards to it.
 */
class AppRepository(private val appDao: AppDao) {

    internal val TAG = "AppRepository"

    /**
     * Pushes the local copy of a shop to Supabase so that a child row referring to it is not
     * rejected remotely. If the shop is not stored locally, nothing is sent and the caller's own
     * remote write goes ahead anyway.
     */
    private suspend fun ensureShopExistsInSupabase(shopId: Int) {
        val localShop = appDao.getShopByIdSync(shopId) ?: return
        Log.d(TAG, "Pre-upserting parent Shop $shopId to Supabase to satisfy foreign key constraints.")
        // The result is ignored, so a failed pre-upsert does not stop the caller; the caller's own
        // result check decides whether to throw.
        safeApiCall { ensureShopExistsRequest(localShop) }
    }

    /**
     * Works like the shop helper, but for a customer. It returns silently if the customer is
     * missing locally.
     */
    private suspend fun ensureCustomerExistsInSupabase(customerId: Int) {
        val localCustomer = appDao.getCustomerByIdSync(customerId) ?: return
        Log.d(TAG, "Pre-upserting parent Customer $customerId to Supabase to satisfy foreign key constraints.")
        // The customer's shop is pushed before the customer so the parent row exists remotely
        // first.
        ensureShopExistsInSupabase(localCustomer.shopId)
        safeApiCall { ensureCustomerExistsRequest(localCustomer) }
    }

    /**
     * Same chain as for customers, shop first and then technician. It is internal rather than
     * private, so it can be called from outside this class within the module.
     */
    internal suspend fun ensureTechnicianExistsInSupabase(technicianId: Int) {
        val localTech = appDao.getTechnicianByIdSync(technicianId) ?: return
        Log.d(TAG, "Pre-upserting parent Technician $technicianId to Supabase to satisfy foreign key constraints.")
        ensureShopExistsInSupabase(localTech.shopId)
        safeApiCall { ensureTechnicianExistsRequest(localTech) }
    }

    // --- Shop Operations ---

    fun getAllShops(): Flow<List<Shop>> = appDao.getAllShops()

    suspend fun getAllShopsSync(): List<Shop> = appDao.getAllShopsSync()

    fun getShopById(id: Int): Flow<Shop?> = appDao.getShopById(id)

    suspend fun getShopByIdSync(id: Int): Shop? = appDao.getShopByIdSync(id)

    private fun isSuccessfulUnion(result: Any?): Boolean {
        if (!com.example.supabase.SupabaseManager.isConfigured()) return false
        if (result == null) return false
        return if (result is retrofit2.Response<*>) {
            result.isSuccessful
        } else {
            true
        }
    }

    /**
     * This is the remote-first write pattern used by most methods below. When Supabase is
     * configured, a null result or an unsuccessful one throws before the DAO is touched. When
     * Supabase is not configured, the row is written locally only.
     */
    suspend fun insertShop(shop: Shop) {
        if (com.example.supabase.SupabaseManager.isConfigured()) {
            val result = safeApiCall { upsertShop(shop) }
            if (result == null || !result.isSuccessful) {
                // The last sync error can be null; the message then uses the fixed fallback text.
                val error = com.example.supabase.SupabaseManager.getLastSyncError()
                throw Exception("Error de red o RLS en Supabase (Taller): ${error ?: "Error de red o RLS"}")
            }
        }
        // Reached only when Supabase is unconfigured or the remote call succeeded.
        appDao.insertShop(shop)
    }

    /**
     * Unlike the child entities, a shop has no parent to pre-upsert, so the remote update is sent
     * directly.
     */
    suspend fun updateShop(shop: Shop) {
        if (com.example.supabase.SupabaseManager.isConfigured()) {
            val result = safeApiCall { updateShopResponse(shop) }
            if (result == null || !result.isSuccessful) {
                val error = com.example.supabase.SupabaseManager.getLastSyncError()
                throw Exception("Error de red o RLS en Supabase (Taller): ${error ?: "Error de red o RLS"}")
            }
        }
        appDao.updateShop(shop)
    }

    /**
     * Deletion is remote first as well, so a failed remote delete keeps the local row.
     */
    suspend fun deleteShop(id: Int) {
        if (com.example.supabase.SupabaseManager.isConfigured()) {
            val result = safeApiCall { deleteShopResponse(id) }
            if (result == null || !result.isSuccessful) {
                val error = com.example.supabase.SupabaseManager.getLastSyncError()
                throw Exception("Error en Supabase al eliminar taller: ${error ?: "Error de red o RLS"}")
            }
        }
        appDao.deleteShopById(id)
    }

    /**
     * A null result (nothing fetched) returns early and leaves the local shops unchanged;
     * otherwise every fetched shop is written through insertShops.
     */
    suspend fun syncShops() {
        val remoteShops = safeApiCall { fetchRemoteShops() } ?: return
        appDao.insertShops(remoteShops)
        Log.d(TAG, "Successfully synced ${remoteShops.size} shops from Supabase")
    }

    // --- Technician Operations ---

    fun getTechniciansForShop(shopId: Int): Flow<List<Technician>> = appDao.getTechniciansForShop(shopId)

    suspend fun getTechniciansForShopSync(shopId: Int): List<Technician> = appDao.getTechniciansForShopSync(shopId)

    /**
     * The parent shop is pre-upserted before the technician, so the remote foreign key on shopId
     * can be satisfied even if the shop was created while unconfigured.
     */
    suspend fun insertTechnician(technician: Technician) {
        if (com.example.supabase.SupabaseManager.isConfigured()) {
            ensureShopExistsInSupabase(technician.shopId)
            val result = safeApiCall { upsertTechnician(technician) }
            if (result == null || !result.isSuccessful) {
                val error = com.example.supabase.SupabaseManager.getLastSyncError()
                throw Exception("Error de sincronización con la Nube (Técnico): ${error ?: "Error de red o RLS"}. No se guardará el registro localmente.")
            }
        }
        appDao.insertTechnician(technician)
    }

    /**
     * Updates also pre-upsert the shop, so moving a technician to another local shop pushes that
     * shop first.
     */
    suspend fun updateTechnician(technician: Technician) {
        if (com.example.supabase.SupabaseManager.isConfigured()) {
            ensureShopExistsInSupabase(technician.shopId)
            val result = safeApiCall { updateTechnicianResponse(technician) }
            if (result == null || !result.isSuccessful) {
                val error = com.example.supabase.SupabaseManager.getLastSyncError()
                throw Exception("Error de sincronización con la Nube (Técnico): ${error ?: "Error de red o RLS"}")
            }
        }
        appDao.updateTechnician(technician)
    }

    /**
     * No parent step is needed, since deleting a child needs no parent row.
     */
    suspend fun deleteTechnician(id: Int) {
        if (com.example.supabase.SupabaseManager.isConfigured()) {
            val result = safeApiCall { deleteTechnicianResponse(id) }
            if (result == null || !result.isSuccessful) {
                val error = com.example.supabase.SupabaseManager.getLastSyncError()
                throw Exception("Error de sincronización al eliminar Técnico online: ${error ?: "Error de red o RLS"}")
            }
        }
        appDao.deleteTechnician(id)
    }

    /**
     * Pulls only the technicians of the given shop; a null fetch leaves local rows unchanged.
     */
    suspend fun syncTechnicians(shopId: Int) {
        val remoteTechs = safeApiCall { fetchRemoteTechnicians(shopId) } ?: return
        appDao.insertTechnicians(remoteTechs)
        Log.d(TAG, "Successfully synced ${remoteTechs.size} technicians from Supabase")
    }

    suspend fun getAllTechniciansSync(): List<Technician> = appDao.getAllTechniciansSync()

    // --- Customer Operations ---

    fun getCustomersForShop(shopId: Int): Flow<List<Customer>> = appDao.getCustomersForShop(shopId)

    suspend fun getCustomersForShopSync(shopId: Int): List<Customer> = appDao.getCustomersForShopSync(shopId)

    /**
     * Same flow as insertTechnician: the shop first, then the customer, then the local insert only
     * on success.
     */
    suspend fun insertCustomer(customer: Customer) {
        if (com.example.supabase.SupabaseManager.isConfigured()) {
            ensureShopExistsInSupabase(customer.shopId)
            val result = safeApiCall { insertCustomerResponse(customer) }
            if (result == null || !result.isSuccessful) {
                val error = com.example.supabase.SupabaseManager.getLastSyncError()
                throw Exception("Error de sincronización con la Nube (Cliente): ${error ?: "Error de red o RLS"}. No se guardará el registro localmente.")
            }
        }
        appDao.insertCustomer(customer)
    }

    suspend fun deleteCustomer(id: Int) {
        if (com.example.supabase.SupabaseManager.isConfigured()) {
            val result = safeApiCall { deleteCustomerResponse(id) }
            if (result == null || !result.isSuccessful) {
                val error = com.example.supabase.SupabaseManager.getLastSyncError()
                throw Exception("Error de sincronización al eliminar Cliente online: ${error ?: "Error de red o RLS"}")
            }
        }
        appDao.deleteCustomer(id)
    }

    /**
     * Pulls the given shop's customers into the DAO, and returns early when the fetch yields null.
     */
    suspend fun syncCustomers(shopId: Int) {
        val remoteCustomers = safeApiCall { fetchRemoteCustomers(shopId) } ?: return
        appDao.insertCustomers(remoteCustomers)
        Log.d(TAG, "Successfully synced ${remoteCustomers.size} customers from Supabase")
    }

    // --- Stock Operations ---

    fun getStockItemsForShop(shopId: Int): Flow<List<StockItem>> = appDao.getStockItemsForShop(shopId)

    suspend fun getStockItemsForShopSync(shopId: Int): List<StockItem> = appDao.getStockItemsForShopSync(shopId)

    /**
     * Same remote-first rule as the other writes: the stock item needs the remote shop, and a
     * failure throws before anything is stored locally.
     */
    suspend fun insertStockItem(item: StockItem) {
        if (com.example.supabase.SupabaseManager.isConfigured()) {
            ensureShopExistsInSupabase(item.shopId)
            val result = safeApiCall { upsertStockItem(item) }
            if (result == null || !result.isSuccessful) {
                val error = com.example.supabase.SupabaseManager.getLastSyncError()
                throw Exception("Error al guardar el artículo en la nube de Supabase: ${error ?: "Error de red o RLS"}. Es obligatorio estar online.")
            }
        }
        appDao.insertStockItem(item)
    }

    suspend fun deleteStockItem(id: Int) {
        if (com.example.supabase.SupabaseManager.isConfigured()) {
            val result = safeApiCall { deleteStockItemResponse(id) }
            if (result == null || !result.isSuccessful) {
                val error = com.example.supabase.SupabaseManager.getLastSyncError()
                throw Exception("Error de sincronización al eliminar artículo de Stock: ${error ?: "Error de red o RLS"}")
            }
        }
        appDao.deleteStockItem(id)
    }

    /**
     * Pulls the shop's stock items; a null fetch skips the local write.
     */
    suspend fun syncStockItems(shopId: Int) {
        val remoteItems = safeApiCall { fetchRemoteStockItems(shopId) } ?: return
        appDao.insertStockItems(remoteItems)
        Log.d(TAG, "Successfully synced ${remoteItems.size} stock items from Supabase")
    }

    // --- Repair Order Operations ---

    fun getOrdersForShop(shopId: Int): Flow<List<OrderWithDetails>> = appDao.getOrdersForShop(shopId)

    suspend fun getOrdersForShopSync(shopId: Int): List<OrderWithDetails> = appDao.getOrdersForShopSync(shopId)

    /**
     * All parents are pushed before the order. For shopId 3, customerId 7 and technicianId null:
     * shop 3 is upserted, then customer 7's shop and customer 7, the technician step is skipped,
     * and the order itself is upserted. If that last call fails, the exception means the order is
     * never written locally.
     */
    suspend fun insertOrder(order: RepairOrder) {
        if (com.example.supabase.SupabaseManager.isConfigured()) {
            ensureShopExistsInSupabase(order.shopId)
            ensureCustomerExistsInSupabase(order.customerId)
            // technicianId is nullable, and a technician is pre-upserted only when one is
            // assigned.
            order.technicianId?.let { ensureTechnicianExistsInSupabase(it) }
            val result = safeApiCall { upsertOrder(order) }
            if (result == null || !result.isSuccessful) {
                val error = com.example.supabase.SupabaseManager.getLastSyncError()
                throw Exception("Error al guardar la orden en la nube de Supabase: ${error ?: "Error de red o RLS"}. Es obligatorio estar online.")
            }
        }
        appDao.insertOrder(order)
    }

    /**
     * Remote delete first; on failure the local order stays.
     */
    suspend fun deleteOrder(id: Int) {
        if (com.example.supabase.SupabaseManager.isConfigured()) {
            val result = safeApiCall { deleteOrderResponse(id) }
            if (result == null || !result.isSuccessful) {
                val error = com.example.supabase.SupabaseManager.getLastSyncError()
                throw Exception("Error en sincronización al eliminar Orden de Trabajo online: ${error ?: "Error de red o RLS"}")
            }
        }
        appDao.deleteOrder(id)
    }

    /**
     * Stores the fetched orders, then pulls the used parts of each one. A null fetch returns
     * before either step.
     */
    suspend fun syncOrders(shopId: Int) {
        val remoteOrders = safeApiCall { fetchRemoteOrders(shopId) } ?: return
        appDao.insertOrders(remoteOrders)
        Log.d(TAG, "Successfully synced ${remoteOrders.size} orders from Supabase for shop $shopId")
        
        // Also sync used parts for each order
        for (order in remoteOrders) {
            // Each order's used-part sync is wrapped separately, so one failing order is logged
            // and the loop continues with the next.
            try {
                syncUsedParts(order.id)
            } catch (e: Exception) {
                Log.e(TAG, "Failed syncing used parts for order ${order.id}: ${e.localizedMessage}")
            }
        }
    }

    // --- Order Log Operations ---

    fun getLogsForOrder(orderId: Int): Flow<List<OrderLog>> = appDao.getLogsForOrder(orderId)

    suspend fun getLogsForOrderSync(orderId: Int): List<OrderLog> = appDao.getLogsForOrderSync(orderId)

    /**
     * The reverse order from the other writes: the log is stored locally first, and a remote
     * failure never undoes or blocks it.
     */
    suspend fun insertLog(log: OrderLog) {
        // PASO 1: Guardar inmediatamente en local y disparar reactividad en la interfaz
        appDao.insertLog(log)

        // PASO 2: Sincronizar en segundo plano con Supabase sin interrumpir el flujo del usuario
        if (com.example.supabase.SupabaseManager.isConfigured()) {
            try {
                // silent = true is passed to safeApiCall here, unlike the remote-first writes, and
                // the result is not checked.
                safeApiCall(silent = true) { upsertLogWithTechnician(this, log) }
            } catch (e: Exception) {
                // Only logged, with no retry in this method, so the log can stay local-only until
                // some later push.
                Log.e(TAG, "Error durante la sincronización del log en Supabase: ${e.localizedMessage}")
            }
        }
    }

    /**
     * Like the other pulls, but the fetch is made with silent = true; a null result leaves the
     * local logs untouched.
     */
    suspend fun syncLogs(orderId: Int) {
        val remoteLogs = safeApiCall(silent = true) { fetchRemoteLogs(orderId) } ?: return
        appDao.insertLogs(remoteLogs)
        Log.d(TAG, "Successfully synced ${remoteLogs.size} logs for order $orderId from Supabase")
    }

    // --- Transaction Operations ---

    fun getTransactionsForShop(shopId: Int): Flow<List<ShopTransaction>> = appDao.getTransactionsForShop(shopId)

    suspend fun getTransactionsForShopSync(shopId: Int): List<ShopTransaction> = appDao.getTransactionsForShopSync(shopId)

    /**
     * Remote-first like the other child entities, with the shop pre-upserted before the
     * transaction itself.
     */
    suspend fun insertTransaction(transaction: ShopTransaction) {
        if (com.example.supabase.SupabaseManager.isConfigured()) {
            ensureShopExistsInSupabase(transaction.shopId)
            val result = safeApiCall { upsertTransaction(transaction) }
            if (result == null || !result.isSuccessful) {
                val error = com.example.supabase.SupabaseManager.getLastSyncError()
                throw Exception("Error de sincronización con la Nube (Transacción): ${error ?: "Error de red o RLS"}. No se guardará el registro localmente.")
            }
        }
        appDao.insertTransaction(transaction)
    }

    /**
     * Remote delete first; the local transaction is removed only after the remote delete succeeds.
     */
    suspend fun deleteTransaction(id: Int) {
        if (com.example.supabase.SupabaseManager.isConfigured()) {
            val result = safeApiCall { deleteTransactionResponse(id) }
            if (result == null || !result.isSuccessful) {
                val error = com.example.supabase.SupabaseManager.getLastSyncError()
                throw Exception("Error de sincronización al eliminar Transacción online: ${error ?: "Error de red o RLS"}")
            }
        }
        appDao.deleteTransaction(id)
    }

    /**
     * Pulls the shop's transactions; a null fetch returns without writing.
     */
    suspend fun syncTransactions(shopId: Int) {
        val remoteTrans = safeApiCall { fetchRemoteTransactions(shopId) } ?: return
        appDao.insertTransactions(remoteTrans)
        Log.d(TAG, "Successfully synced ${remoteTrans.size} transactions from Supabase")
    }

    // Master full Sync method
    suspend fun syncAllData(shopId: Int) = withContext(Dispatchers.IO) {
        // Runs on Dispatchers.IO. Every exception inside the try is caught and logged, so callers
        // never see a failure, and steps that already finished are not rolled back.
        Log.i(TAG, "Starting full workspace synchronization from Supabase for ShopID: $shopId")
        try {
            // Garantizar que el taller local se sincronice primero como padre de las dependencias
            val localShop = getShopByIdSync(shopId)
            if (localShop != null) {
                Log.d(TAG, "Pre-upserting active Shop $shopId to Supabase to prevent FK constraint failures.")
                // Pushes the active shop first, as the parent of every row pulled next; its result
                // is ignored.
                safeApiCall { ensureShopExistsRequest(localShop) }
            }
            // The pulls run in parent-to-child order: shops, then technicians, customers and
            // stock, then orders (with their used parts), then transactions. An exception in one
            // step skips all the steps after it.
            syncShops()
            syncTechnicians(shopId)
            syncCustomers(shopId)
            syncStockItems(shopId)
            syncOrders(shopId)
            syncTransactions(shopId)
            Log.i(TAG, "Synchronization completed successfully!")
        } catch (e: Exception) {
            Log.e(TAG, "Error performing full synchronization: ${e.localizedMessage}", e)
        }
    }

    /**
     * Wipes every local table listed below on Dispatchers.IO; nothing is sent to Supabase.
     */
    suspend fun clearAllLocalTables() = withContext(Dispatchers.IO) {
        try {
            // If one clear throws, the remaining tables are not cleared, and the error is only
            // logged.
            appDao.clearShops()
            appDao.clearTechnicians()
            appDao.clearCustomers()
            appDao.clearStockItems()
            appDao.clearOrders()
            appDao.clearLogs()
            appDao.clearTransactions()
            appDao.clearUsedParts()
            Log.d(TAG, "All local tables purged successfully.")
        } catch (e: Exception) {
            Log.e(TAG, "Error clearing local tables: ${e.localizedMessage}", e)
        }
    }

    // --- Used Parts Operations ---

    fun getAllUsedParts(): Flow<List<UsedPart>> = appDao.getAllUsedParts()

    fun getUsedPartsForOrder(orderId: Int): Flow<List<UsedPart>> = appDao.getUsedPartsForOrder(orderId)

    /**
     * Remote first, like the other writes, but no parent order or shop is pre-upserted for a used
     * part.
     */
    suspend fun insertUsedPart(usedPart: UsedPart) {
        if (com.example.supabase.SupabaseManager.isConfigured()) {
            val result = safeApiCall { upsertUsedPart(usedPart) }
            if (result == null || !result.isSuccessful) {
                val error = com.example.supabase.SupabaseManager.getLastSyncError()
                throw Exception("Error de sincronización con la Nube (Repuesto Usado): ${error ?: "Error de red o RLS"}. No se guardará el registro localmente.")
            }
        }
        appDao.insertUsedPart(usedPart)
    }

    /**
     * Remote delete first; on failure the local used part is kept.
     */
    suspend fun deleteUsedPart(id: Int) {
        if (com.example.supabase.SupabaseManager.isConfigured()) {
            val result = safeApiCall { deleteUsedPartResponse(id) }
            if (result == null || !result.isSuccessful) {
                val error = com.example.supabase.SupabaseManager.getLastSyncError()
                throw Exception("Error de sincronización al eliminar Repuesto Usado online: ${error ?: "Error de red o RLS"}")
            }
        }
        appDao.deleteUsedPart(id)
    }

    /**
     * Called for each order by syncOrders, and also callable directly for a single order.
     */
    suspend fun syncUsedParts(orderId: Int) {
        val remoteParts = safeApiCall { fetchRemoteUsedParts(orderId) } ?: return
        appDao.insertUsedParts(remoteParts)
        Log.d(TAG, "Successfully synced ${remoteParts.size} used parts from Supabase for order $orderId")
    }

    /**
     * Writes the shop only to the DAO on Dispatchers.IO, skipping Supabase even when it is
     * configured.
     */
    suspend fun insertShopLocalOnly(shop: Shop) {
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            appDao.insertShop(shop)
        }
    }

    /**
     * Like insertShopLocalOnly, but for a technician: it is stored locally with no remote call.
     */
    suspend fun insertTechnicianLocalOnly(tech: Technician) {
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            appDao.insertTechnician(tech)
        }
    }
}

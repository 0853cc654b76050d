package com.example.ui

import android.app.Application
import android.widget.Toast
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.AppDatabase
import com.example.data.AppRepository
import com.example.data.Customer
import com.example.data.SaaSPricing
import com.example.data.OrderWithDetails
import com.example.data.RepairOrder
import com.example.data.Shop
import com.example.data.ShopTransaction
import com.example.data.StockItem
import com.example.data.Technician
import com.example.data.UsedPart
import com.example.supabase.AuthRequest
import com.example.supabase.SupabaseManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.atomic.AtomicInteger

/**
 * Holds the session (role, active shop, signed-in technician) and the active shop's data as
 * Compose state, and runs every write through AppRepository.
 */
class TechLogViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = AppRepository(AppDatabase.getDatabase(application).appDao())

    private val _activeRole = mutableStateOf("")
    /** "Owner", "SuperAdmin" or "Technician"; empty while nobody is signed in. */
    val activeRole: State<String> = _activeRole

    private val _currentShop = mutableStateOf<Shop?>(null)
    val currentShop: State<Shop?> = _currentShop
    val currentshop_id: State<Int?> = derivedStateOf { _currentShop.value?.id }

    private val _currentTechUser = mutableStateOf<Technician?>(null)
    val currentTechUser: State<Technician?> = _currentTechUser

    private val _shops = mutableStateOf<List<Shop>>(emptyList())
    val shops: State<List<Shop>> = _shops
    private val _clients = mutableStateOf<List<Customer>>(emptyList())
    val clients: State<List<Customer>> = _clients
    private val _techs = mutableStateOf<List<Technician>>(emptyList())
    val techs: State<List<Technician>> = _techs
    private val _orders = mutableStateOf<List<OrderWithDetails>>(emptyList())
    val orders: State<List<OrderWithDetails>> = _orders
    private val _stockItems = mutableStateOf<List<StockItem>>(emptyList())
    val stockItems: State<List<StockItem>> = _stockItems
    private val _transactions = mutableStateOf<List<ShopTransaction>>(emptyList())
    val transactions: State<List<ShopTransaction>> = _transactions
    private val _usedParts = mutableStateOf<List<UsedPart>>(emptyList())
    val usedParts: State<List<UsedPart>> = _usedParts

    private val _lastSyncError = mutableStateOf("")
    val lastSyncError: State<String> = _lastSyncError

    /** The plan's renewal date has passed (against the server's clock). */
    val isPlanExpired: State<Boolean> = derivedStateOf {
        _currentShop.value?.let {
            SupabaseManager.getSecureServerTimeMs() > SupabaseManager.parseDateStringToMillis(it.planRenewalDate)
        } ?: false
    }

    /** Read-only mode: no new technicians or orders and no deletions. */
    val isReadOnly: State<Boolean> = derivedStateOf { isPlanExpired.value || _currentShop.value?.isSuspended == true }

    private var shopJobs: List<Job> = emptyList()

    private val _sessionChecked = mutableStateOf(false)
    /** True once the saved session, if any, has been reopened or given up. */
    val sessionChecked: State<Boolean> = _sessionChecked

    init {
        viewModelScope.launch { repository.getAllShops().collect { _shops.value = it } }
        viewModelScope.launch {
            restoreSession()
            _sessionChecked.value = true
        }
    }

    // --- Session ---

    fun login(email: String, password: String, onResult: (Boolean, String?) -> Unit) {
        viewModelScope.launch {
            val error = try {
                signIn(email.trim(), password)
            } catch (e: Exception) {
                "Error de conexión: ${e.localizedMessage}"
            }
            onResult(error == null, error)
        }
    }

    /** Signs in again with the credentials kept for the fingerprint login of [email]. */
    fun loginWithSavedCredentials(email: String, onResult: (Boolean, String?) -> Unit) {
        val password = SupabaseManager.savedPassword
        if (!SupabaseManager.savedEmail.equals(email, ignoreCase = true) || password == null) {
            onResult(false, "No hay credenciales guardadas para la huella. Ingrese con su contraseña.")
            return
        }
        login(email, password, onResult)
    }

    /** Reopens the saved session, if there is one; false sends the user to the login screen. */
    private suspend fun restoreSession(): Boolean {
        val email = SupabaseManager.savedEmail
        val password = SupabaseManager.savedPassword
        if (SupabaseManager.userToken.isNullOrBlank() || email.isNullOrBlank() || password.isNullOrBlank()) return false
        return try {
            signIn(email, password) == null
        } catch (e: Exception) {
            false
        }
    }

    /** Returns null when signed in, or the message that tells why not. */
    private suspend fun signIn(email: String, password: String): String? {
        val context = getApplication<Application>()
        val response = SupabaseManager.authService.signIn(AuthRequest(email, password))
        val token = response.body()?.accessToken
        if (!response.isSuccessful || token == null) return "Credenciales inválidas: correo o contraseña incorrectos"
        SupabaseManager.syncServerTime()
        repository.syncShops()
        val shops = repository.getAllShopsSync()
        val ownShop = shops.firstOrNull { it.email.equals(email, ignoreCase = true) }
        when {
            email.lowercase() in SUPER_ADMIN_EMAILS -> {
                _activeRole.value = "SuperAdmin"
                _currentTechUser.value = null
                selectShop(null)
            }
            ownShop != null -> {
                _activeRole.value = "Owner"
                _currentTechUser.value = null
                selectShop(ownShop)
            }
            else -> {
                val tech = SupabaseManager.dbService.getTechnicians(emailFilter = "eq.$email").firstOrNull()
                    ?: return "La cuenta $email no pertenece a ningún taller"
                repository.insertTechnicianLocalOnly(tech)
                _activeRole.value = "Technician"
                _currentTechUser.value = tech
                selectShop(repository.getShopByIdSync(tech.shopId))
            }
        }
        SupabaseManager.saveUserToken(context, token)
        SupabaseManager.saveCredentials(context, email, password)
        return null
    }

    fun logout() {
        val context = getApplication<Application>()
        selectShop(null)
        _activeRole.value = ""
        _currentTechUser.value = null
        SupabaseManager.saveUserToken(context, null)
        // The fingerprint login signs in again with the saved credentials, so they stay while it is on.
        if (!SecurityPrefs.isBiometricEnabled(context)) SupabaseManager.saveCredentials(context, null, null)
        viewModelScope.launch { repository.clearAllLocalTables() }
    }

    /** The SuperAdmin works on the chosen shop from now on. */
    fun setSuperAdminActiveShop(shopId: Int) {
        selectShop(_shops.value.firstOrNull { it.id == shopId })
    }

    /** Makes [shop] the active shop: its lists follow Room, and its data is synced from the server. */
    private fun selectShop(shop: Shop?) {
        shopJobs.forEach { it.cancel() }
        _currentShop.value = shop
        _clients.value = emptyList()
        _techs.value = emptyList()
        _orders.value = emptyList()
        _stockItems.value = emptyList()
        _transactions.value = emptyList()
        _usedParts.value = emptyList()
        if (shop == null) {
            shopJobs = emptyList()
            return
        }
        val id = shop.id
        shopJobs = listOf(
            viewModelScope.launch { repository.getShopById(id).collect { if (it != null) _currentShop.value = it } },
            viewModelScope.launch { repository.getCustomersForShop(id).collect { _clients.value = it } },
            viewModelScope.launch { repository.getTechniciansForShop(id).collect { _techs.value = it } },
            viewModelScope.launch {
                repository.getOrdersForShop(id).combine(repository.getAllUsedParts()) { orders, parts -> orders to parts }.collect { (orders, parts) ->
                    _orders.value = orders
                    _usedParts.value = parts.filter { p -> orders.any { it.order.id == p.orderId } }
                }
            },
            viewModelScope.launch { repository.getStockItemsForShop(id).collect { _stockItems.value = it } },
            viewModelScope.launch { repository.getTransactionsForShop(id).collect { _transactions.value = it } },
            viewModelScope.launch {
                repository.syncAllData(id)
                refreshSyncError()
            }
        )
    }

    private fun refreshSyncError() {
        _lastSyncError.value = SupabaseManager.lastSyncError ?: ""
    }

    // --- Helpers for the screens' writes ---

    /**
     * Runs a write; a failure (the server's refusal included) is reported through [onResult],
     * or as a toast when there is no callback.
     */
    private fun launchWrite(onResult: ((Boolean, String?) -> Unit)? = null, block: suspend () -> Unit) {
        viewModelScope.launch {
            val error = try {
                block()
                null
            } catch (e: Exception) {
                e.message ?: "Error desconocido"
            }
            refreshSyncError()
            if (onResult != null) onResult(error == null, error) else if (error != null) toast(error)
        }
    }

    private fun toast(message: String) {
        Toast.makeText(getApplication(), message, Toast.LENGTH_LONG).show()
    }

    /** The refusal read-only mode gives to new technicians and orders and to deletions, or null. */
    private fun readOnlyRefusal(): String? = when {
        _currentShop.value?.isSuspended == true -> "El taller está suspendido: modo de solo lectura."
        isPlanExpired.value -> "Tu plan ha expirado. No puedes registrar nuevos mecánicos/órdenes ni eliminar datos."
        else -> null
    }

    // --- Orders ---

    private val orderWrites = Mutex()

    /**
     * Saves the order [orderId] as [change] leaves it (the status editor's status and technician).
     * One change at a time, each on the order as the last one saved it.
     */
    fun updateOrder(orderId: Int, change: (RepairOrder) -> RepairOrder) {
        val shopId = _currentShop.value?.id ?: return
        launchWrite {
            orderWrites.withLock {
                val order = repository.getOrdersForShopSync(shopId).firstOrNull { it.order.id == orderId }?.order ?: return@withLock
                repository.insertOrder(change(order))
            }
        }
    }

    fun deleteOrder(orderId: Int) {
        readOnlyRefusal()?.let { toast(it); return }
        launchWrite { repository.deleteOrder(orderId) }
    }

    /** A partial payment: it adds [amount] to what the customer has paid for the order. */
    fun addProgressivePayment(orderId: Int, amount: Double) =
        updateOrder(orderId) { it.copy(upfrontPayment = it.upfrontPayment + amount) }

    /** Adds an order photo: the photos come before the ";TECH;" marker, the technician's after it. */
    fun updateOrderImage(orderId: Int, url: String) = updateOrder(orderId) {
        val photos = it.imageUrisList.substringBefore(";TECH;")
        it.copy(imageUrisList = (if (photos.isBlank()) url else "$photos|$url") + it.imageUrisList.substring(photos.length))
    }

    fun updateOrderTechImage(orderId: Int, url: String) = updateOrder(orderId) {
        it.copy(imageUrisList = withTechImages(it.imageUrisList, SupabaseManager.splitTechImageUris(it.imageUrisList) + url))
    }

    fun removeOrderTechImage(orderId: Int, imageUrl: String) = updateOrder(orderId) {
        it.copy(imageUrisList = withTechImages(it.imageUrisList, SupabaseManager.splitTechImageUris(it.imageUrisList) - imageUrl))
    }

    private fun withTechImages(imageUrisList: String, techImages: List<String>): String =
        imageUrisList.substringBefore(";TECH;") + ";TECH;" + techImages.joinToString("|")

    // --- Customers ---

    // --- Technicians ---

    // --- Stock ---

    // --- Workshop ---

    // --- Finance ---

    // --- SaaS ---

    private val _saasPricing = mutableStateOf<List<SaaSPricing>>(emptyList())
    /** The plans' prices (saas_pricing), by plan code and duration in months. */
    val saasPricing: State<List<SaaSPricing>> = _saasPricing

    fun loadSaaSPricing() {
        launchWrite { _saasPricing.value = SupabaseManager.dbService.getSaaSPricing() }
    }

    companion object {
        /** The accounts that the server's policy scripts grant every right. */
        val SUPER_ADMIN_EMAILS = setOf("root@workshop.example", "admin@repairdesk.example")

        private val idSequence = AtomicInteger(((System.currentTimeMillis() / 1000 - 1_735_689_600L) * 10).toInt())

        /** A new row id: rows are keyed by the id the app gives them, both in Room and on the server. */
        fun newId(): Int = idSequence.incrementAndGet()
    }
}

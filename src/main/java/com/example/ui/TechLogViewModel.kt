package com.example.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.AppDatabase
import com.example.data.AllowedStudent
import com.example.data.AppRepository
import com.example.data.Customer
import com.example.data.SaaSPricing
import com.example.data.OrderLog
import com.example.data.OrderWithDetails
import com.example.data.RepairOrder
import com.example.data.Shop
import com.example.data.ShopTransaction
import com.example.data.StockItem
import com.example.data.Technician
import com.example.data.UsedPart
import com.example.data.safeApiCall
import com.example.supabase.AuthRequest
import com.example.supabase.SupabaseManager
import com.google.gson.JsonParser
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

/**
 * Holds the session (role, active shop, signed-in technician) and the active shop's data as
 * Compose state, and runs every write through AppRepository.
 */
class TechLogViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Built from the application context, so the repository lives as long as the view model, not a
     * screen.
     */
    private val repository = AppRepository(AppDatabase.getDatabase(application).appDao())

    private val _activeRole = mutableStateOf("")
    /** "Owner", "SuperAdmin" or "Technician"; empty while nobody is signed in. */
    val activeRole: State<String> = _activeRole

    private val _currentShop = mutableStateOf<Shop?>(null)
    val currentShop: State<Shop?> = _currentShop
    /**
     * Derived, so readers of the id recompose only when the id changes, not on every update of the
     * shop.
     */
    val currentShopId: State<Int?> = derivedStateOf { _currentShop.value?.id }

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
            // Compared with the server's time, so changing the device clock doesn't end or extend
            // a plan. With no active shop this is false.
            SupabaseManager.getSecureServerTimeMs() > SupabaseManager.parseDateStringToMillis(it.planRenewalDate)
        } ?: false
    }

    /** Read-only mode: no new technicians or orders and no deletions. */
    val isReadOnly: State<Boolean> = derivedStateOf { isPlanExpired.value || _currentShop.value?.isSuspended == true }

    /**
     * The active shop's collectors. selectShop cancels them before starting new ones, so an old
     * shop's flows can't overwrite the new shop's lists.
     */
    private var shopJobs: List<Job> = emptyList()

    private val _sessionChecked = mutableStateOf(false)
    /** True once the saved session, if any, has been reopened or given up. */
    val sessionChecked: State<Boolean> = _sessionChecked

    init {
        // The shop list follows Room for the whole life of the view model, whatever shop is
        // active.
        viewModelScope.launch { repository.getAllShops().collect { _shops.value = it } }
        viewModelScope.launch {
            restoreSession()
            // Set whether the restore succeeded or not, so the start screen stops waiting either
            // way.
            _sessionChecked.value = true
        }
    }

    // --- Session ---

    fun login(email: String, password: String, onResult: (Boolean, String?) -> Unit) {
        viewModelScope.launch {
            // A thrown error becomes a connection message; a refused sign-in comes back from
            // signIn as its own message.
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
        // The e-mails are compared ignoring case. Another account's entry never gets the saved
        // password.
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
        // Without a token and both credentials, the restore fails without any network call.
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
        // A failed response and a body without a token both count as wrong credentials.
        if (!response.isSuccessful || token == null) return "Credenciales inválidas: correo o contraseña incorrectos"
        // The server time is synced before the shop is chosen, so isPlanExpired reads the server's
        // clock for it.
        SupabaseManager.syncServerTime()
        // Shops are synced before the lookup, so an owner's shop created on another device is
        // found.
        repository.syncShops()
        val shops = repository.getAllShopsSync()
        val ownShop = shops.firstOrNull { it.email.equals(email, ignoreCase = true) }
        when {
            // Role order: a super-admin e-mail wins even if it owns a shop, and an owner wins over
            // a technician with the same e-mail.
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
                // A technician unknown to the server is refused here, before any token or
                // credentials are saved.
                val tech = SupabaseManager.dbService.getTechnicians(emailFilter = "eq.$email").firstOrNull()
                    ?: return "La cuenta $email no pertenece a ningún taller"
                // The row came from the server, so it is only stored locally, not written back.
                repository.insertTechnicianLocalOnly(tech)
                _activeRole.value = "Technician"
                _currentTechUser.value = tech
                // If the technician's shop is not in Room, no shop becomes active.
                selectShop(repository.getShopByIdSync(tech.shopId))
            }
        }
        // Saved only once role and shop are set, so a refused sign-in leaves the earlier saved
        // session as it was.
        SupabaseManager.saveUserToken(context, token)
        SupabaseManager.saveCredentials(context, email, password)
        return null
    }

    fun logout() {
        val context = getApplication<Application>()
        // The shop is cleared first, so its collectors stop before the local tables are emptied.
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
        // An id not in the shop list leaves no active shop.
        selectShop(_shops.value.firstOrNull { it.id == shopId })
    }

    /** Makes [shop] the active shop: its lists follow Room, and its data is synced from the server. */
    private fun selectShop(shop: Shop?) {
        // Cancelled, then every list emptied, so a screen never shows the old shop's rows under
        // the new one.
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
        // The shop collector ignores a null emission, so the last known shop stays active instead
        // of being cleared.
        shopJobs = listOf(
            viewModelScope.launch { repository.getShopById(id).collect { if (it != null) _currentShop.value = it } },
            viewModelScope.launch { repository.getCustomersForShop(id).collect { _clients.value = it } },
            viewModelScope.launch { repository.getTechniciansForShop(id).collect { _techs.value = it } },
            viewModelScope.launch {
                // Combined so used parts are filtered against the same orders snapshot.
                // getAllUsedParts spans every shop.
                repository.getOrdersForShop(id).combine(repository.getAllUsedParts()) { orders, parts -> orders to parts }.collect { (orders, parts) ->
                    _orders.value = orders
                    _usedParts.value = parts.filter { p -> orders.any { it.order.id == p.orderId } }
                }
            },
            viewModelScope.launch { repository.getStockItemsForShop(id).collect { _stockItems.value = it } },
            viewModelScope.launch { repository.getTransactionsForShop(id).collect { _transactions.value = it } },
            viewModelScope.launch {
                // The sync starts after the collectors, so the synced rows arrive through Room.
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
                // Cancellation is rethrown so a cancelled scope is never reported as a failed
                // write.
                if (e is CancellationException) throw e
                e.message ?: "Error desconocido"
            }
            // Refreshed after every write, whether it succeeded or failed.
            refreshSyncError()
            if (onResult != null) onResult(error == null, error) else if (error != null) toast(error)
        }
    }

    private fun toast(message: String) {
        Toast.makeText(getApplication(), message, Toast.LENGTH_LONG).show()
    }

    /** The refusal read-only mode gives to new technicians and orders and to deletions, or null. */
    private fun readOnlyRefusal(): String? = when {
        // Suspension is checked first, so a suspended shop with an expired plan gets the
        // suspension message.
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
        // With no active shop, the change is dropped without a message.
        val shopId = _currentShop.value?.id ?: return
        launchWrite {
            // Each change re-reads the order under the lock: two payments of 100 on 0 give 200,
            // not 100.
            orderWrites.withLock {
                // An order that is not in the shop is skipped without an error.
                val order = repository.getOrdersForShopSync(shopId).firstOrNull { it.order.id == orderId }?.order ?: return@withLock
                repository.insertOrder(change(order))
            }
        }
    }

    fun deleteOrder(orderId: Int) {
        // The refusal is shown and nothing is launched.
        readOnlyRefusal()?.let { toast(it); return }
        launchWrite { repository.deleteOrder(orderId) }
    }

    /** A partial payment: it adds [amount] to what the customer has paid for the order. */
    fun addProgressivePayment(orderId: Int, amount: Double) =
        updateOrder(orderId) { it.copy(upfrontPayment = it.upfrontPayment + amount) }

    /** Adds an order photo: the photos come before the ";TECH;" marker, the technician's after it. */
    fun updateOrderImage(orderId: Int, url: String) = updateOrder(orderId) {
        // Example: "a|b;TECH;t1" plus "c" gives "a|b|c;TECH;t1". The substring keeps the marker
        // and the technician's images, and is empty when there is no marker.
        val photos = it.imageUrisList.substringBefore(";TECH;")
        it.copy(imageUrisList = (if (photos.isBlank()) url else "$photos|$url") + it.imageUrisList.substring(photos.length))
    }

    fun updateOrderTechImage(orderId: Int, url: String) = updateOrder(orderId) {
        // The marker is always written, even with no technician images: removing the last one
        // leaves "a;TECH;".
        it.copy(imageUrisList = withTechImages(it.imageUrisList, SupabaseManager.splitTechImageUris(it.imageUrisList) + url))
    }

    fun removeOrderTechImage(orderId: Int, imageUrl: String) = updateOrder(orderId) {
        // List minus removes only the first occurrence of imageUrl.
        it.copy(imageUrisList = withTechImages(it.imageUrisList, SupabaseManager.splitTechImageUris(it.imageUrisList) - imageUrl))
    }

    private fun withTechImages(imageUrisList: String, techImages: List<String>): String =
        imageUrisList.substringBefore(";TECH;") + ";TECH;" + techImages.joinToString("|")

    private val _lastCreatedOrder = mutableStateOf<RepairOrder?>(null)
    /** The order addRepairOrder stored last, until the orders tab has shown it. */
    val lastCreatedOrder: State<RepairOrder?> = _lastCreatedOrder

    /**
     * Stores a new order in the active shop, numbered "OT-<id>". The device (type, brand and
     * model) is the description's first line, then the fault and the serial; the drawn unlock
     * pattern, or else the password of a method that asks for one, goes into unlockPassword.
     * Refused in read-only mode and once the plan's maxOrders (all orders) or maxActiveOrders
     * (orders not yet "Entregado") are reached.
     */
    fun addRepairOrder(
        customerId: Int, brand: String, model: String, serialNumber: String, damage: String, repairCost: Double,
        upfront: Double, technicianId: Int?, deviceType: String, unlockMethod: String, unlockPatternSize: Int,
        unlockPattern: String, unlockPassword: String, isWet: Boolean, canTurnOn: Boolean, hasMajorDamage: Boolean,
        soundFails: Boolean, touchFails: Boolean, chargingFails: Boolean, imageUrl: String, signatureBase64: String,
        receptionDate: String, technicalEstimatedDate: String?, serviceFeeType: String, onResult: (Boolean, String?) -> Unit
    ) {
        val shop = _currentShop.value ?: return onResult(false, "Seleccione un taller primero.")
        readOnlyRefusal()?.let { return onResult(false, it) }
        val orders = _orders.value
        // maxOrders counts every order, delivered ones too: with 50 allowed and 50 stored, the
        // 51st is refused.
        if (orders.size >= shop.maxOrders) {
            return onResult(false, "Tu plan permite hasta ${shop.maxOrders} órdenes de trabajo. Renueva o mejora tu plan para crear más.")
        }
        // Compared exactly with "Entregado", so the case matters here, unlike in StatusTag.
        if (orders.count { it.order.status != "Entregado" } >= shop.maxActiveOrders) {
            return onResult(false, "Tu plan permite hasta ${shop.maxActiveOrders} órdenes activas (sin entregar). Entrega alguna o mejora tu plan para crear más.")
        }
        // The limits are checked against the orders Room has emitted, before this order is
        // written.
        val id = newId()
        // Only the ends are trimmed: an empty brand leaves two spaces between type and model.
        val device = "$deviceType $brand $model".trim()
        val serial = if (serialNumber.isBlank()) "" else "S/N o IMEI: ${serialNumber.trim()}"
        val order = RepairOrder(
            id, "OT-$id", shop.id, customerId, technicianId,
            description = listOf(device, damage.trim(), serial).filter { it.isNotEmpty() }.joinToString("\n"),
            price = repairCost, upfrontPayment = upfront,
            createdAt = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(Date(SupabaseManager.getSecureServerTimeMs())),
            unlockPassword = when {
                // A drawn pattern wins over a password: a 3 by 3 pattern stores "<method> 3x3:
                // <pattern>".
                unlockPattern.isNotBlank() -> "$unlockMethod ${unlockPatternSize}x$unlockPatternSize: $unlockPattern"
                // With no pattern drawn, "Ninguno" and the pattern method store nothing, even if a
                // password was typed.
                unlockMethod == "Ninguno" || unlockMethod == PATTERN_UNLOCK_METHOD -> ""
                else -> unlockPassword
            },
            isWet = isWet, turnsOn = canTurnOn, isDamaged = hasMajorDamage, soundFails = soundFails, touchFails = touchFails,
            chargingFails = chargingFails, imageUrisList = imageUrl, customerSignature = signatureBase64,
            receptionDate = receptionDate, estimatedDeliveryDate = technicalEstimatedDate.orEmpty(), serviceFeeType = serviceFeeType
        )
        // lastCreatedOrder is set only once the insert succeeded.
        launchWrite({ ok, error ->
            if (ok) _lastCreatedOrder.value = order
            onResult(ok, error)
        }) { repository.insertOrder(order) }
    }

    fun clearLastCreatedOrder() {
        _lastCreatedOrder.value = null
    }

    // --- Customers ---

    fun addCustomer(name: String, lastName: String, phone: String, email: String, dni: String) {
        addCustomer(Customer(0, 0, name, lastName, phone, email, dni))
    }

    /**
     * Stores the customer in the active shop, under a new id when it has none; as the write is an
     * upsert, a customer that keeps its id is saved over the stored one (the edit form's save).
     */
    fun addCustomer(customer: Customer) {
        val shop = _currentShop.value ?: return toast("Seleccione un taller primero.")
        // An id of 0 or below gets a new one. The shop is always the active one, whatever the
        // customer carried.
        launchWrite { repository.insertCustomer(customer.copy(id = customer.id.takeIf { it > 0 } ?: newId(), shopId = shop.id)) }
    }

    // --- Technicians ---

    /**
     * Registers a staff member: creates its login account on the server's auth, then stores it in
     * the active shop. Refused in read-only mode and once the plan's maxTechnicians are reached.
     */
    fun addTechnician(
        name: String, lastName: String, dni: String, age: Int, address: String, phone: String,
        email: String, password: String, specialty: String, onResult: (Boolean, String?) -> Unit
    ) {
        val shop = _currentShop.value ?: return onResult(false, "Seleccione un taller primero.")
        readOnlyRefusal()?.let { return onResult(false, it) }
        // Counts the technicians listed for the active shop.
        if (_techs.value.size >= shop.maxTechnicians) {
            return onResult(false, "Tu plan permite hasta ${shop.maxTechnicians} miembros del personal. Renueva o mejora tu plan para agregar más.")
        }
        launchWrite(onResult) {
            val login = email.trim()
            // The sign-up uses the project key as bearer, so the current session's token stays in
            // place.
            val response = SupabaseManager.authService.signUp(AuthRequest(login, password), "Bearer ${SupabaseManager.supabaseKey}")
            if (!response.isSuccessful) {
                // Uses the error body's "msg" field when it is JSON, else the raw body.
                val detail = response.errorBody()?.string()?.let { body ->
                    runCatching { com.google.gson.JsonParser.parseString(body).asJsonObject.get("msg")?.asString }.getOrNull() ?: body
                }
                throw Exception("No se pudo crear la cuenta de acceso: $detail")
            }
            repository.insertTechnician(Technician(newId(), shop.id, name, lastName, dni, age, address, phone, login, password, specialty))
        }
    }

    fun updateTechnician(technician: Technician, onResult: (Boolean, String?) -> Unit) {
        launchWrite(onResult) {
            // The stored row's e-mail and password sign in to move the login. A technician not in
            // Room skips the move but is still updated.
            repository.getTechniciansForShopSync(technician.shopId).firstOrNull { it.id == technician.id }
                ?.let { moveLogin(it.email, it.password, technician.email, technician.password) }
            repository.updateTechnician(technician)
        }
    }

    /** False, with the refusal shown, in read-only mode; else the deletion is under way. */
    fun deleteTechnician(id: Int, context: Context): Boolean {
        readOnlyRefusal()?.let {
            Toast.makeText(context, it, Toast.LENGTH_LONG).show()
            return false
        }
        launchWrite { repository.deleteTechnician(id) }
        return true
    }

    // --- Stock ---

    /** Stock writes run one at a time, each on the item as the last one left it. */
    private val stockWrites = Mutex()

    /** Catalogues an item in the active shop; StockItem keeps no [description] or [category]. */
    fun addStockItem(name: String, description: String, quantity: Int, price: Double, category: String) {
        val shop = _currentShop.value ?: return toast("Seleccione un taller primero.")
        launchWrite { repository.insertStockItem(StockItem(newId(), shop.id, name, quantity, price)) }
    }

    /** Saves an edited item over the stored one (the write is an upsert). */
    fun updateStockItem(item: StockItem) = launchWrite { repository.insertStockItem(item) }

    /**
     * Assigns one unit of [item] to the order: the order gets a used part, the item one unit
     * less, and the order's log the assignment with the [note].
     */
    fun assignPartToOrder(target: OrderWithDetails, item: StockItem, note: String) {
        val order = target.order
        launchWrite {
            stockWrites.withLock {
                // Reads the stored quantity under the lock, and falls back to the passed item when
                // Room no longer has it.
                val stock = repository.getStockItemsForShopSync(item.shopId).firstOrNull { it.id == item.id } ?: item
                // Locale.US keeps the date's digits ASCII, whatever the device language.
                val now = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(Date(SupabaseManager.getSecureServerTimeMs()))
                repository.insertUsedPart(UsedPart(newId(), order.id, order.orderNumber, stock.id, stock.name, 1, now))
                // Under the lock, two assignments on 5 units leave 3, each reading what the other
                // wrote.
                repository.insertStockItem(stock.copy(quantity = stock.quantity - 1))
                // An empty note drops the separator: "Repuesto asignado: X" alone, or "Repuesto
                // asignado: X. nota" with a note.
                val logNote = listOf("Repuesto asignado: ${stock.name}", note.trim()).filter { it.isNotEmpty() }.joinToString(". ")
                // The technician id is null when an owner or super-admin assigns.
                repository.insertLog(OrderLog(newId(), order.id, _currentTechUser.value?.id, logNote, now))
            }
        }
    }

    /** Returns the part's units to stock and removes it from its order; refused in read-only mode. */
    fun cancelPartAssignment(part: UsedPart) {
        readOnlyRefusal()?.let { toast(it); return }
        val shopId = _currentShop.value?.id ?: return
        launchWrite {
            stockWrites.withLock {
                // The used part is deleted first. An item no longer in stock gets no units back.
                repository.deleteUsedPart(part.id)
                repository.getStockItemsForShopSync(shopId).firstOrNull { it.id == part.stockItemId }
                    ?.let { repository.insertStockItem(it.copy(quantity = it.quantity + part.quantity)) }
            }
        }
    }

    // --- Workshop ---

    /** Rewrites the active shop, as Room holds it when the write runs, remote first. */
    private fun updateCurrentShop(onResult: ((Boolean, String?) -> Unit)? = null, change: (Shop) -> Shop) {
        val id = _currentShop.value?.id ?: return
        launchWrite(onResult) { rewriteShop(id, change) }
    }

    /** Rewrites shop [id] as Room holds it, remote first; a changed e-mail or password moves its login before. */
    private suspend fun rewriteShop(id: Int, change: (Shop) -> Shop) {
        // A shop missing from Room writes nothing and reports success.
        val shop = repository.getShopByIdSync(id) ?: return
        val changed = change(shop)
        // The login moves before the row is written, so a refused move leaves the row unchanged.
        moveLogin(shop.email, shop.password, changed.email, changed.password)
        repository.updateShop(changed)
    }

    /**
     * Moves a login's account on the server's auth to a row's new [email] and [password]: signs
     * in with the row's stored ones, then updates the user with only the changed fields. A
     * refusal throws with the server's message. The saved session credentials follow their own
     * account, so re-login, session restore and the fingerprint sign-in go on working.
     */
    private suspend fun moveLogin(oldEmail: String, oldPassword: String, email: String, password: String) {
        val changes = buildMap {
            // Only changed fields are sent. The e-mail compare is case-sensitive, so a change of
            // case alone counts as a change.
            if (email != oldEmail) put("email", email)
            if (password != oldPassword) put("password", password)
        }
        if (changes.isEmpty()) return
        // remoteWrite throws on a refused sign-in, so the token read here comes from a successful
        // response.
        val token = remoteWrite { SupabaseManager.authService.signIn(AuthRequest(oldEmail, oldPassword)) }.body()?.accessToken
        remoteWrite { SupabaseManager.authService.updateUser(changes, "Bearer $token") }
        // The saved credentials follow only when they belong to the account being moved.
        if (!SupabaseManager.savedEmail.equals(oldEmail, ignoreCase = true)) return
        val context = getApplication<Application>()
        SupabaseManager.saveCredentials(context, email, password)
        // The fingerprint e-mail follows only when it was the old one.
        if (SecurityPrefs.getBiometricEmail(context).equals(oldEmail, ignoreCase = true)) SecurityPrefs.setBiometricEmail(context, email)
    }

    /** Saves the active shop's profile; banner, logo and plan stay as they are. */
    fun updateShopData(
        newName: String,
        newPublicProfileName: String,
        newDescription: String,
        newLocationText: String,
        newPhone: String,
        newEmail: String,
        newPassword: String,
        newLocationMapsUrl: String
    ) = updateCurrentShop {
        it.copy(
            name = newName,
            publicProfileName = newPublicProfileName,
            description = newDescription,
            locationText = newLocationText,
            phone = newPhone,
            email = newEmail,
            password = newPassword,
            locationMapsUrl = newLocationMapsUrl
        )
    }

    /** Saves a Google Maps link to the device's last known location on the active shop. */
    @SuppressLint("MissingPermission")
    fun detectAndSaveGPSLocation(onLocationSaved: (String) -> Unit) {
        val context = getApplication<Application>()
        // Either the fine or the coarse permission is enough.
        val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
        if (!granted) return toast("Permiso de ubicación denegado: actívelo en los ajustes de la app.")
        val locationManager = context.getSystemService(LocationManager::class.java) ?: return
        // GPS is tried first, then network. A last known fix can be old.
        val location = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .firstNotNullOfOrNull { locationManager.getLastKnownLocation(it) }
            ?: return toast("No se pudo obtener la ubicación: active el GPS e intente de nuevo.")
        // Example: latitude 10.5 and longitude -20.25 give "...query=10.5,-20.25".
        val url = "https://www.google.com/maps/search/?api=1&query=${location.latitude},${location.longitude}"
        updateCurrentShop({ ok, error -> if (ok) onLocationSaved(url) else toast(error ?: "") }) { it.copy(locationMapsUrl = url) }
    }

    /** Uploads a picked banner or logo and saves its URL on the active shop; [onResult] gets the URL. */
    fun updateShopImage(uri: Uri, isLogo: Boolean, onResult: (Boolean, String) -> Unit) {
        val id = _currentShop.value?.id ?: return
        // Captured by the callback; stays empty when the write fails before the upload returns.
        var url = ""
        launchWrite({ ok, _ -> onResult(ok, url) }) {
            // The timestamp makes each upload a new path, so caches never show an old picture
            // under the same URL.
            val path = "shops/$id/${if (isLogo) "logo" else "banner"}_${System.currentTimeMillis()}.jpg"
            url = SupabaseManager.uploadImageToSupabase(getApplication(), "shop-images", path, uri)
                ?: throw Exception("No se pudo leer la imagen.")
            // If the shop is gone after the upload, nothing is written and the URL is still
            // reported as a success.
            val shop = repository.getShopByIdSync(id) ?: return@launchWrite
            repository.updateShop(if (isLogo) shop.copy(logoImageUri = url) else shop.copy(bannerImageUri = url))
        }
    }

    // --- Finance ---

    /** A cash movement of the active shop, [type] "Ingreso" or "Egreso", dated now in the form the period filter reads. */
    fun addTransaction(concept: String, amount: Double, type: String) {
        val shop = _currentShop.value ?: return toast("Seleccione un taller primero.")
        // Dated with the device clock, in Locale.US digits.
        val createdAt = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(Date())
        launchWrite { repository.insertTransaction(ShopTransaction(newId(), shop.id, concept, amount, type, createdAt)) }
    }

    /** Voids a cash movement; false, with the refusal shown, in read-only mode. */
    fun deleteTransaction(id: Int, context: Context): Boolean {
        readOnlyRefusal()?.let {
            Toast.makeText(context, it, Toast.LENGTH_LONG).show()
            return false
        }
        launchWrite { repository.deleteTransaction(id) }
        return true
    }

    // --- SaaS ---

    private val _saasPricing = mutableStateOf<List<SaaSPricing>>(emptyList())
    /** The plans' prices (saas_pricing), by plan code and duration in months. */
    val saasPricing: State<List<SaaSPricing>> = _saasPricing

    fun loadSaaSPricing() {
        launchWrite { _saasPricing.value = SupabaseManager.dbService.getSaaSPricing() }
    }

    /**
     * Gives the owner a login account on the server's auth, then creates the shop with that
     * e-mail, which makes the account its Owner at login.
     */
    fun createShopBySuperAdmin(
        ownerName: String, shopName: String, shopDescription: String, shopAddress: String, shopPhone: String,
        ownerEmail: String, ownerPassword: String, planType: String, planDurationDays: Int, maxOrdersLimit: Int,
        planRenewalDate: String, maxTechnicians: Int, maxActiveOrders: Int, onResult: (Boolean, String?) -> Unit
    ) = launchWrite(onResult) {
        // The owner's account is created before the shop, so a refused sign-up creates no shop.
        val signUp = SupabaseManager.authService.signUp(
            AuthRequest(ownerEmail, ownerPassword, mapOf("full_name" to ownerName)),
            "Bearer ${SupabaseManager.supabaseKey}"
        )
        if (!signUp.isSuccessful) {
            val body = signUp.errorBody()?.string().orEmpty()
            // A body without "msg" makes the read throw inside runCatching, and the raw body
            // becomes the message.
            throw Exception(runCatching { JsonParser.parseString(body).asJsonObject.get("msg").asString }.getOrDefault(body))
        }
        repository.insertShop(
            Shop(
                newId(), shopName, shopName, shopDescription, shopAddress, shopPhone, ownerEmail, ownerPassword,
                planName = planType, planDays = planDurationDays, maxOrders = maxOrdersLimit, planRenewalDate = planRenewalDate,
                maxTechnicians = maxTechnicians, maxActiveOrders = maxActiveOrders
            )
        )
    }

    fun updateShopDataBySuperAdmin(shopId: Int, name: String, address: String, phone: String, email: String, password: String) =
        editShop(shopId) { it.copy(name = name, locationText = address, phone = phone, email = email, password = password) }

    fun toggleSuspensionBySuperAdmin(shopId: Int, suspended: Boolean) = editShop(shopId) { it.copy(isSuspended = suspended) }

    /** Sets the plan and moves its renewal date to today (the server's) plus [days]. */
    fun renewShopSubscriptionBySuperAdmin(shopId: Int, planType: String, durationMonths: Int, days: Int) {
        // Today by the server's clock plus days: 30 moves the date 30 days on, with Calendar
        // carrying across month and year ends.
        val renewal = Calendar.getInstance().apply {
            timeInMillis = SupabaseManager.getSecureServerTimeMs()
            add(Calendar.DAY_OF_YEAR, days)
        }
        // Stored as yyyy-MM-dd with ASCII digits.
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(renewal.time)
        editShop(shopId) { it.copy(planName = planType, planDays = days, planRenewalDate = date) }
    }

    fun deleteShopBySuperAdmin(shopId: Int) = launchWrite {
        repository.deleteShop(shopId)
        // The active shop is cleared only after the delete succeeds; a failed delete keeps it.
        if (_currentShop.value?.id == shopId) selectShop(null)
    }

    fun updateSaaSPriceBySuperAdmin(planCode: String, durationMonths: Int, price: Double) = launchWrite {
        remoteWrite { SupabaseManager.dbService.upsertSaaSPricing(SaaSPricing(planCode, durationMonths, price)) }
        // Re-read after the upsert, so the list shows the server's rows.
        _saasPricing.value = SupabaseManager.dbService.getSaaSPricing()
    }

    /** Adds the student to allowed_students; a refusal (e.g. a known dni) gives onError the server's message. */
    fun registerAllowedStudentBySuperAdmin(dni: String, email: String, phone: String, onSuccess: () -> Unit, onError: (String) -> Unit) =
        launchWrite({ ok, error -> if (ok) onSuccess() else onError(error ?: "") }) {
            remoteWrite { SupabaseManager.dbService.insertAllowedStudent(AllowedStudent(dni, email, phone)) }
        }

    /** Shop edits run one at a time, each on the shop as the last one left it. */
    private val shopEdits = Mutex()

    private fun editShop(shopId: Int, change: (Shop) -> Shop) = launchWrite {
        // Each edit reads the shop only after the previous edit's write is done.
        shopEdits.withLock {
            rewriteShop(shopId, change)
        }
    }

    /** Runs a write on the server; a refusal throws with the server's message. */
    private suspend fun <T> remoteWrite(call: suspend () -> Response<T>): Response<T> {
        val response = repository.safeApiCall(call = call)
        // No response or a non-2xx one throws, with lastSyncError as the message when it is set.
        if (response == null || !response.isSuccessful) throw Exception(SupabaseManager.lastSyncError ?: "Error de red o RLS")
        return response
    }

    companion object {
        /** The accounts that the server's policy scripts grant every right. */
        val SUPER_ADMIN_EMAILS = setOf("root@workshop.example", "admin@repairdesk.example")

        /**
         * The seed grows by 10 for every second between app starts: a start 5 s later begins 50
         * higher. incrementAndGet keeps ids unique within one run, across threads.
         */
        private val idSequence = AtomicInteger(((System.currentTimeMillis() / 1000 - 1_735_689_600L) * 10).toInt())

        /** A new row id: rows are keyed by the id the app gives them, both in Room and on the server. */
        fun newId(): Int = idSequence.incrementAndGet()
    }
}

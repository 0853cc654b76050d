/*
 * Keeps process-wide Supabase client state in one singleton: base URL and key, the user's token
 * and saved credentials, a server clock offset, and lazily built Retrofit services. initConfig
 * sets the context and loads encrypted values from the supabase_prefs SharedPreferences.
 * saveConfig, saveUserToken and saveCredentials write values back, and the first two also clear
 * the cached services. getRetrofit builds one Retrofit on first use, and authService, dbService
 * and getStorageService reuse it until resetServices drops them. The file also turns picked images
 * into JPEG data URIs or storage uploads and splits stored image lists. Top-level helpers map
 * between int ids and string ids through IdMapRegistry for the Gson adapters.
 */
package com.example.supabase

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import android.util.Log
import com.example.data.Customer
import com.example.data.OrderLog
import com.example.data.RepairOrder
import com.example.data.Shop
import com.example.data.ShopTransaction
import com.example.data.StockItem
import com.example.data.Technician
import com.example.data.UsedPart
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.io.ByteArrayOutputStream
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object SupabaseManager {
    private const val TAG = "SupabaseManager"

    /**
     * These wrappers try android.util.Log first. If that call throws, as it can off device, they
     * print to stdout instead, so the same code runs in plain JVM tests.
     */
    private fun logD(tag: String, msg: String) {
        try {
            Log.d(tag, msg)
        } catch (e: Throwable) {
            println("[$tag] [DEBUG] $msg")
        }
    }
    private fun logE(tag: String, msg: String, tr: Throwable? = null) {
        try {
            if (tr != null) Log.e(tag, msg, tr) else Log.e(tag, msg)
        } catch (e: Throwable) {
            println("[$tag] [ERROR] $msg")
            tr?.printStackTrace()
        }
    }
    private fun logW(tag: String, msg: String) {
        try {
            Log.w(tag, msg)
        } catch (e: Throwable) {
            println("[$tag] [WARN] $msg")
        }
    }
    private fun logI(tag: String, msg: String) {
        try {
            Log.i(tag, msg)
        } catch (e: Throwable) {
            println("[$tag] [INFO] $msg")
        }
    }

    /**
     * Null means not yet built or cleared by resetServices; the getters below rebuild on next
     * access.
     */
    private var _retrofit: Retrofit? = null
    private var _authService: SupabaseAuthService? = null
    private var _dbService: SupabaseDbService? = null
    private var _storageService: SupabaseStorageService? = null

    /**
     * Shared by every Retrofit build and by the direct calls in syncServerTime and
     * uploadImageToSupabase. resetServices does not drop it.
     */
    private val okHttpClient: OkHttpClient by lazy { OkHttpClient.Builder().build() }

    /**
     * Rotates each ASCII letter 13 places within its own case and copies every other character.
     * For example, 'a' (0) becomes (0+13)%26 = 13, which is 'n', so running the function twice
     * gives back the input.
     */
    private fun decodeObfuscatedString(input: String): String {
        val result = StringBuilder()
        for (char in input) {
            when (char) {
                in 'a'..'z' -> {
                    val shifted = (char - 'a' + 13) % 26
                    result.append('a' + shifted)
                }
                in 'A'..'Z' -> {
                    val shifted = (char - 'A' + 13) % 26
                    result.append('A' + shifted)
                }
                else -> result.append(char)
            }
        }
        return result.toString()
    }

    /**
     * Dynamically sets the Supabase URL.
     */
    var supabaseUrl = 
        "".trimEnd(*charArrayOf()).takeIf { it.isNotEmpty() && !it.contains("your-supabase-project") }
            ?: decodeObfuscatedString("")
    /**
     * Dynamically sets the Supabase ANON/PUBLIC Key.
     */
    var supabaseKey = 
        "".takeIf { it.isNotEmpty() && !it.contains("your-anon-key") }
            ?: decodeObfuscatedString("quzzl_xrl")

    /**
     * Current authenticated user's JWT access token.
     */
    var userToken: String? = null

    /**
     * Set by initConfig and by every save call. showGlobalToast needs it, and SecureCrypto takes
     * the package name from it, falling back to a fixed name while it is null.
     */
    var applicationContext: android.content.Context? = null
    /**
     * Returned unchanged by the getLastSyncError extension at the end of this file.
     */
    var lastSyncError: String? = null
    /**
     * Debounce state for showGlobalToast. Only the latest message is remembered, so two
     * alternating messages are both shown every time.
     */
    private var lastToastMessage: String? = null
    private var lastToastTime: Long = 0

    /**
     * Saved Email credential for transparent background token refresh.
     */
    var savedEmail: String? = null

    /**
     * Saved Password credential for transparent background token refresh.
     */
    var savedPassword: String? = null

    /**
     * Snake_case naming only affects types without a registered adapter. The listed models are
     * encoded by their adapters instead; StockItemAdapter, for one, writes its own keys.
     * getRetrofit hands this Gson to every Retrofit it builds.
     */
    private val gson = GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .registerTypeAdapter(Shop::class.java, ShopAdapter())
        .registerTypeAdapter(Technician::class.java, TechnicianAdapter())
        .registerTypeAdapter(Customer::class.java, CustomerAdapter())
        .registerTypeAdapter(StockItem::class.java, StockItemAdapter())
        .registerTypeAdapter(RepairOrder::class.java, RepairOrderAdapter())
        .registerTypeAdapter(OrderLog::class.java, OrderLogAdapter())
        .registerTypeAdapter(ShopTransaction::class.java, ShopTransactionAdapter())
        .registerTypeAdapter(UsedPart::class.java, UsedPartAdapter())
        .create()
    
    /**
     * Flag indicating if we should skip the `estimated_delivery_date` column.
     */
    var skipEstimatedDeliveryDateColumn = false
    
    /**
     * Flag indicating if we should use the `/rest/v1/` prefix.
     * Default is true for standard Supabase Cloud.
     * Automatically detected and set to false if switching to a custom/self-hosted server.
     */
    var useRestV1Prefix = true
    
    /**
     * Time difference (offset) in milliseconds between the local device clock
     * and the server clock.
     */
    var serverTimeOffsetMs: Long = 0L

    /**
     * Returns the local device time adjusted by the server time offset.
     */
    fun getSecureServerTimeMs(): Long {
        // Before syncServerTime succeeds the offset is 0, so this equals the device clock.
        return System.currentTimeMillis() + serverTimeOffsetMs
    }

    /**
     * Parses a date string supporting both "yyyy-MM-dd" and "dd/MM/yyyy" and returns millis.
     */
    fun parseDateStringToMillis(dateStr: String): Long {
        val cleanStr = dateStr.trim()
        // Patterns run from most to least specific. Date-only patterns yield local midnight. For
        // example, "05/03/2024" fails the first four and matches dd/MM/yyyy.
        val formats = listOf("yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss", "dd/MM/yyyy HH:mm", "yyyy-MM-dd", "dd/MM/yyyy")
        
        for (formatStr in formats) {
            try {
                val sdf = java.text.SimpleDateFormat(formatStr, Locale.US)
                // Only the literal-Z pattern is read as UTC. The others use the device's default
                // time zone.
                if (formatStr.endsWith("'Z'")) {
                    sdf.timeZone = java.util.TimeZone.getTimeZone("UTC")
                }
                sdf.isLenient = false
                val pos = java.text.ParsePosition(0)
                val parsed = sdf.parse(cleanStr, pos)
                // parse with a ParsePosition returns null instead of throwing, and it can stop
                // before trailing text. Requiring the index to reach the end rejects "2024-03-05
                // extra" under yyyy-MM-dd.
                if (parsed == null || pos.index != cleanStr.length) continue
                return parsed.time
            } catch (e: Exception) {
                // Ignore and try next format
            }
        }
        
        // Fallback manually parsing parts if standard parsing failed
        try {
            // Reached only when no pattern matched the whole string, including impossible dates
            // that non-lenient parsing refuses. Missing numbers default to day 1, month 1 and year
            // 2026. Calendar is lenient, so "31/02/2024" rolls over to 2 March 2024 at 23:59:59
            // local time.
            if (cleanStr.contains("/")) {
                val parts = cleanStr.split("/")
                if (parts.size >= 3) {
                    val day = parts[0].toIntOrNull() ?: 1
                    val month = (parts[1].toIntOrNull() ?: 1) - 1
                    val yearPart = parts[2].split(" ")[0]
                    val year = yearPart.toIntOrNull() ?: 2026
                    val cal = Calendar.getInstance()
                    // Unlike the pattern path, this sets the time to the end of the day, and the
                    // month has already been made zero-based for Calendar.
                    cal.set(year, month, day, 23, 59, 59)
                    return cal.timeInMillis
                }
            } else if (cleanStr.contains("-")) {
                val parts = cleanStr.split("-")
                if (parts.size >= 3) {
                    val year = parts[0].toIntOrNull() ?: 2026
                    val month = (parts[1].toIntOrNull() ?: 1) - 1
                    val dayPart = parts[2].split(" ")[0]
                    val day = dayPart.toIntOrNull() ?: 1
                    val cal = Calendar.getInstance()
                    cal.set(year, month, day, 23, 59, 59)
                    return cal.timeInMillis
                }
            }
        } catch (e: Exception) {
            // ignore
        }
        
        // Unparseable input gives the current device time, not an error.
        return System.currentTimeMillis()
    }

    /**
     * Synchronizes the offset between the local clock and the server clock.
     */
    suspend fun syncServerTime() {
        // Skipped until a valid URL and key are set, so the offset keeps its previous value.
        if (!isConfigured()) return
        withContext(Dispatchers.IO) {
            try {
                // A HEAD request is enough because only the Date response header is read, whatever
                // the status. That header has one-second resolution, so the offset is only that
                // precise.
                val request = Request.Builder().url(supabaseUrl).head().build()
                okHttpClient.newCall(request).execute().use { response ->
                    val serverDate = response.headers.getDate("Date")
                    if (serverDate != null) {
                        // Example: if the server says 10:00:05 and the device reads 10:00:00, the
                        // offset is +5000 ms, which getSecureServerTimeMs then adds.
                        serverTimeOffsetMs = serverDate.time - System.currentTimeMillis()
                    }
                }
            } catch (e: Exception) {
                logE(TAG, "Failed to sync server time.", e)
            }
        }
    }

    /**
     * Rebuilds services on configuration update
     */
    fun resetServices() {
        // Only the Retrofit objects are dropped. The next getter call rebuilds them from the
        // current supabaseUrl, reusing okHttpClient and gson.
        _retrofit = null
        _authService = null
        _dbService = null
        _storageService = null
    }

    /**
     * Formats a URL string to ensure it starts with http:// or https://, defaulting to https://.
     */
    fun formatUrl(url: String): String {
        var formatted = url.trim().trimEnd(*charArrayOf())
        if (formatted.isEmpty()) return ""
        if (!formatted.startsWith("http://") && !formatted.startsWith("https://")) {
            formatted = "https://$formatted"
        }
        return formatted
    }

    /**
     * Loads saved credentials which are decrypted dynamically.
     */
    fun initConfig(context: android.content.Context) {
        // Must come before any decrypt below, since SecureCrypto derives its key from this
        // context's package name.
        this.applicationContext = context.applicationContext
        val prefs = context.getSharedPreferences("supabase_prefs", android.content.Context.MODE_PRIVATE)
        
        // The server URL is fixed; any previously saved URL is ignored.
        val fixedUrl = System.getProperty("supabase.url") ?: "https://api.shopsync.example"
        
        // decrypt gives null only for a missing pref. That becomes empty here and is replaced by
        // the check below.
        var savedKey = SecureCrypto.decrypt(prefs.getString("encrypted_supabase_key", null)) ?: ""
        
        // If the key is missing or empty, fall back to a non-blank placeholder.
        if (savedKey.isBlank() || savedKey.contains("your-anon-key")) {
            // Keeps supabaseKey non-blank so that isConfigured depends on the URL alone.
            savedKey = "dummy_key"
        }

        // Every launch rewrites both encrypted entries and removes the plaintext supabase_url and
        // supabase_key keys. apply() persists in the background.
        prefs.edit()
            .putString("encrypted_supabase_url", SecureCrypto.encrypt(fixedUrl))
            .putString("encrypted_supabase_key", SecureCrypto.encrypt(savedKey))
            .remove("supabase_url")
            .remove("supabase_key")
            .apply()
            
        supabaseUrl = formatUrl(fixedUrl)
        supabaseKey = savedKey.trim()
        logD(TAG, "Loaded dynamic secured Supabase configuration: $supabaseUrl")

        val encToken = prefs.getString("encrypted_user_token", null)
        var decToken = SecureCrypto.decrypt(encToken)
        // Migration runs only when no encrypted token is stored or it decrypts blank. A plaintext
        // token is then re-saved encrypted and its old key removed, so this happens once.
        if (decToken.isNullOrBlank()) {
            // fallback/migration from raw plaintext storage
            val raw = prefs.getString("supabase_user_token", null)
            if (!raw.isNullOrBlank()) {
                decToken = raw
                prefs.edit()
                    .putString("encrypted_user_token", SecureCrypto.encrypt(decToken))
                    .remove("supabase_user_token")
                    .apply()
            }
        }
        userToken = decToken
        
        savedEmail = SecureCrypto.decrypt(prefs.getString("encrypted_user_email", null))
        savedPassword = SecureCrypto.decrypt(prefs.getString("encrypted_user_password", null))
        
        // A stored prefix choice wins; without one, the flag is true only when the URL contains
        // .supabase.co.
        val autoDetect = supabaseUrl.contains(".supabase.co")
        useRestV1Prefix = if (prefs.contains("use_rest_v1_prefix")) {
            prefs.getBoolean("use_rest_v1_prefix", autoDetect)
        } else {
            autoDetect
        }
        
        // Services cached before this call were built with the old URL, so they are dropped.
        resetServices()
    }

    /**
     * Saves the Supabase configuration encrypted.
     */
    fun saveConfig(context: android.content.Context, url: String, key: String) {
        this.applicationContext = context.applicationContext
        // The stored URL comes from the supabase.url system property or the fixed default, the
        // same source initConfig uses. Only the key comes from the caller.
        val fixedUrl = System.getProperty("supabase.url") ?: "https://api.shopsync.example"
        val formattedKey = key.trim()
        
        val prefs = context.getSharedPreferences("supabase_prefs", android.content.Context.MODE_PRIVATE)
        
        // Detect if the URL points to standard Supabase or a self-hosted server
        val isCloud = fixedUrl.contains(".supabase.co")
        // Unlike initConfig, this overwrites any stored prefix choice with the auto-detected
        // value.
        useRestV1Prefix = isCloud
        
        // commit() writes synchronously
        prefs.edit()
            .putString("encrypted_supabase_url", SecureCrypto.encrypt(fixedUrl))
            .putString("encrypted_supabase_key", SecureCrypto.encrypt(formattedKey))
            .putBoolean("use_rest_v1_prefix", useRestV1Prefix)
            .remove("supabase_url")
            .remove("supabase_key")
            .commit()
            
        // Assigned as is, without formatUrl.
        supabaseUrl = fixedUrl
        supabaseKey = formattedKey
        resetServices()
    }

    /**
     * Saves user session JWT token encrypted.
     */
    fun saveUserToken(context: android.content.Context, token: String?) {
        this.applicationContext = context.applicationContext
        userToken = token
        val prefs = context.getSharedPreferences("supabase_prefs", android.content.Context.MODE_PRIVATE)
        // A null token signs out: both the encrypted key and the legacy plaintext key are removed.
        // A new token also clears the plaintext key.
        if (token == null) {
            prefs.edit()
                .remove("encrypted_user_token")
                .remove("supabase_user_token")
                .apply()
        } else {
            prefs.edit()
                .putString("encrypted_user_token", SecureCrypto.encrypt(token))
                .remove("supabase_user_token")
                .apply()
        }
        resetServices()
    }

    /**
     * Saves the user's credentials (email and password) encrypted.
     */
    fun saveCredentials(context: android.content.Context, email: String?, password: String?) {
        this.applicationContext = context.applicationContext
        savedEmail = email
        savedPassword = password
        val prefs = context.getSharedPreferences("supabase_prefs", android.content.Context.MODE_PRIVATE)
        val editor = prefs.edit()
        // Both values must be non-null to be stored. If either is null, both stored entries are
        // removed, while the in-memory fields still take the given values.
        if (email != null && password != null) {
            editor.putString("encrypted_user_email", SecureCrypto.encrypt(email))
            editor.putString("encrypted_user_password", SecureCrypto.encrypt(password))
        } else {
            editor.remove("encrypted_user_email")
            editor.remove("encrypted_user_password")
        }
        editor.apply()
    }

    /**
     * Displays a Toast on the UI thread with debouncing (same message at most once every 15 seconds).
     */
    fun showGlobalToast(message: String) {
        val now = System.currentTimeMillis()
        // The same text within 15000 ms is dropped. A toast shown at t=0 suppresses repeats at
        // t=10 s, and shows again at t=16 s. The timer restarts only when a toast gets through.
        if (message == lastToastMessage && (now - lastToastTime) < 15000) {
            return
        }
        lastToastMessage = message
        lastToastTime = now
        
        // Without a context nothing is shown, but the debounce state above has already been
        // updated.
        val ctx = applicationContext
        if (ctx != null) {
            // Posted to the main looper, so this can be called from any thread.
            android.os.Handler(android.os.Looper.getMainLooper()).post {
                android.widget.Toast.makeText(ctx, message, android.widget.Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Checks for a scheme and for non-empty values; the content of the key itself is not checked.
     */
    fun isConfigured(): Boolean {
        return supabaseUrl.isNotEmpty() && 
               supabaseKey.isNotEmpty() && 
               !supabaseUrl.contains("your-supabase-project") &&
               (supabaseUrl.startsWith("http://") || supabaseUrl.startsWith("https://"))
    }

    fun getRetrofit(): Retrofit {
        if (_retrofit == null) {
            // Retrofit requires the baseUrl to end with a slash
            val urlToUse = if (isConfigured()) supabaseUrl else "https://api.shopsync.example"
            // Retrofit rejects a base URL whose path does not end in '/', so a trailing slash is
            // added when missing. An unconfigured state uses the fixed default host.
            val safeUrl = if (!urlToUse.startsWith("http://") && !urlToUse.startsWith("https://")) {
                "https://api.shopsync.example/"
            } else {
                if (urlToUse.endsWith("/")) urlToUse else "$urlToUse/"
            }
            
            // Builder throws on a malformed URL. The catch logs it and builds with the default
            // host, so callers always receive a Retrofit.
            _retrofit = try {
                Retrofit.Builder()
                    .baseUrl(safeUrl)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
            } catch (e: Exception) {
                logE(TAG, "Fatal error initializing Retrofit with URL: $safeUrl, reverting to fallback.", e)
                Retrofit.Builder()
                    .baseUrl("https://api.shopsync.example/")
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
            }
        }
        return _retrofit!!
    }

    /**
     * Each service is created once per Retrofit instance. dbService and getStorageService follow
     * the same pattern, and resetServices clears all three together.
     */
    val authService: SupabaseAuthService get() {
        if (_authService == null) {
            _authService = getRetrofit().create(SupabaseAuthService::class.java)
        }
        return _authService!!
    }

    val dbService: SupabaseDbService get() {
        if (_dbService == null) {
            _dbService = getRetrofit().create(SupabaseDbService::class.java)
        }
        return _dbService!!
    }

    fun getStorageService(): SupabaseStorageService {
        if (_storageService == null) {
            _storageService = getRetrofit().create(SupabaseStorageService::class.java)
        }
        return _storageService!!
    }

    /**
     * Converts a Uri to a base64 string format, scaling down to 1200px and compressing JPEG at 80%.
     */
    fun getBase64FromUri(context: Context, uri: Uri): String? {
        // Example: a 2400x1600 image has ratio 1.5 > 1, so it becomes 1200x(1200/1.5) = 1200x800.
        // A 1000x2000 image has ratio 0.5, so it becomes (1200*0.5)x1200 = 600x1200. Images within
        // 1200 on both sides keep their size, and a square over the limit takes the else branch
        // and becomes 1200x1200.
        return try {
            val contentResolver = context.contentResolver
            // Returns null when the Uri cannot be opened or does not decode as an image.
            val inputStream = contentResolver.openInputStream(uri) ?: return null
            var bitmap = BitmapFactory.decodeStream(inputStream) ?: return null
            inputStream.close()
            
            // Resize incoming hi-res to max dimension of 1200px
            val maxWidth = 1200
            val maxHeight = 1200
            val width = bitmap.width
            val height = bitmap.height
            if (width > maxWidth || height > maxHeight) {
                val ratio = width.toFloat() / height.toFloat()
                var newWidth = width
                var newHeight = height
                if (ratio > 1) {
                    newWidth = maxWidth
                    newHeight = (maxWidth / ratio).toInt()
                } else {
                    newHeight = maxHeight
                    newWidth = (maxHeight * ratio).toInt()
                }
                bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
            }
            
            val outputStream = ByteArrayOutputStream()
            // Compress as JPEG to reduce the payload size
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream)
            val bytes = outputStream.toByteArray()
            // NO_WRAP keeps the base64 on a single line. The prefix always says image/jpeg because
            // the bitmap was re-encoded as JPEG whatever the source format.
            val encoded = Base64.encodeToString(bytes, Base64.NO_WRAP)
            "data:image/jpeg;base64,$encoded"
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Returns the decoded bytes of a base64 data URI as the Coil model, or the model unchanged.
     */
    fun getCoilModel(model: Any?): Any? {
        // Only strings with a data:image/ prefix and a ;base64, marker are decoded, into a
        // ByteArray of the text after the marker. If that text is not valid base64 the string is
        // returned as is, and any other model passes through unchanged.
        if (model is String && model.startsWith("data:image/") && model.contains(";base64,")) {
            return try {
                val base64Str = model.substringAfter(";base64,")
                Base64.decode(base64Str, Base64.DEFAULT)
            } catch (e: Exception) {
                model
            }
        }
        return model
    }

    /**
     * Splits a comma-separated or pipe-separated image list, accounting for inline base64 data URIs.
     */
    fun splitImageUris(listStr: String): List<String> {
        if (listStr.isBlank()) return emptyList()
        // Only the text before the first ;TECH; is the customer list; splitTechImageUris reads the
        // text after it.
        val customerPart = if (listStr.contains(";TECH;")) {
            listStr.substringBefore(";TECH;")
        } else {
            listStr
        }
        if (customerPart.isBlank()) return emptyList()
        
        // Any pipe switches to pipe splitting, which leaves commas inside data URIs untouched.
        if (customerPart.contains("|")) {
            return customerPart.split("|").map { it.trim() }.filter { it.isNotEmpty() }
        }
        // Rejoin comma-containing base64 data URIs split at their commas
        if (customerPart.contains("data:image/") || customerPart.contains(";base64,")) {
            // A data URI contains a comma after ;base64, so a comma split cuts it in two and this
            // loop glues the pieces back. Once a data URI has started, every later piece that does
            // not itself start with data:image/ is appended to it. Plain entries are only split
            // out before the first data URI, so "a.jpg,data:image/png;base64,XYZ" gives ["a.jpg",
            // "data:image/png;base64,XYZ"].
            val list = mutableListOf<String>()
            val parts = customerPart.split(",")
            var currentBase64 = ""
            for (part in parts) {
                val trimmed = part.trim()
                if (trimmed.startsWith("data:image/")) {
                    if (currentBase64.isNotEmpty()) {
                        list.add(currentBase64)
                    }
                    currentBase64 = trimmed
                } else {
                    if (currentBase64.isNotEmpty()) {
                        currentBase64 = "$currentBase64,$trimmed"
                    } else if (trimmed.isNotEmpty()) {
                        list.add(trimmed)
                    }
                }
            }
            if (currentBase64.isNotEmpty()) {
                list.add(currentBase64)
            }
            return list
        }
        // With no data URIs this is a plain comma split; entries are trimmed and empty ones
        // dropped.
        return customerPart.split(",").map { it.trim() }.filter { it.isNotEmpty() }
    }

    /**
     * Splits the technician image list stored after the ";TECH;" marker.
     */
    fun splitTechImageUris(listStr: String): List<String> {
        // Applies the same rules as splitImageUris to the text after the first ;TECH;. Without
        // that marker there are no technician images.
        if (listStr.isBlank() || !listStr.contains(";TECH;")) return emptyList()
        val techPart = listStr.substringAfter(";TECH;")
        if (techPart.isBlank()) return emptyList()
        
        if (techPart.contains("|")) {
            return techPart.split("|").map { it.trim() }.filter { it.isNotEmpty() }
        }
        if (techPart.contains("data:image/") || techPart.contains(";base64,")) {
            val list = mutableListOf<String>()
            val parts = techPart.split(",")
            var currentBase64 = ""
            for (part in parts) {
                val trimmed = part.trim()
                if (trimmed.startsWith("data:image/")) {
                    if (currentBase64.isNotEmpty()) {
                        list.add(currentBase64)
                    }
                    currentBase64 = trimmed
                } else {
                    if (currentBase64.isNotEmpty()) {
                        currentBase64 = "$currentBase64,$trimmed"
                    } else if (trimmed.isNotEmpty()) {
                        list.add(trimmed)
                    }
                }
            }
            if (currentBase64.isNotEmpty()) {
                list.add(currentBase64)
            }
            return list
        }
        return techPart.split(",").map { it.trim() }.filter { it.isNotEmpty() }
    }

    /**
     * Uploads an image to Supabase storage if configured. 
     * If not configured, or on a self-hosted server, it returns the image as compressed Base64.
     */
    suspend fun uploadImageToSupabase(context: Context, bucketName: String, pathOnBucket: String, uri: Uri): String? {
        // When unconfigured nothing is sent. The result is the compressed data URI, or the raw Uri
        // string if encoding failed.
        if (!isConfigured()) {
            logW(TAG, "Cannot upload to Supabase storage because it is unconfigured. Returning optimized Base64 representation instead.")
            val base64Str = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                getBase64FromUri(context, uri)
            }
            return base64Str ?: uri.toString()
        }
        
        // Computed before any network call because every fallback branch below returns it.
        val base64Str = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            getBase64FromUri(context, uri)
        }

        // Detect if pointing to self-hosted VPS instead of supabase.co
        val isSelfHosted = !supabaseUrl.contains(".supabase.co") && !supabaseUrl.contains(".supabase.in")
        
        if (isSelfHosted) {
            logI(TAG, "Self-hosted VPS detected. Encoding image directly as Base64 to save in database.")
            return base64Str
        }
        
        return kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            try {
                // The original bytes are uploaded, not the resized JPEG. The MIME type is the
                // Uri's own, or image/jpeg when unknown.
                val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
                if (bytes == null) {
                    base64Str ?: uri.toString()
                } else {
                    val mimeType = context.contentResolver.getType(uri) ?: "image/jpeg"
                    // The apikey header always carries the key. The bearer is the user token when
                    // one is set, otherwise the key again.
                    val request = Request.Builder()
                        .url("$supabaseUrl/storage/v1/object/$bucketName/$pathOnBucket")
                        .header("apikey", supabaseKey)
                        .header("Authorization", "Bearer ${userToken ?: supabaseKey}")
                        .post(bytes.toRequestBody(mimeType.toMediaTypeOrNull()))
                        .build()
                    // On a 2xx reply this returns the public object path built from the same
                    // bucket and path. A non-2xx reply or an exception yields the data URI, or
                    // else the Uri string.
                    okHttpClient.newCall(request).execute().use { response ->
                        if (response.isSuccessful) {
                            "$supabaseUrl/storage/v1/object/public/$bucketName/$pathOnBucket"
                        } else {
                            base64Str ?: uri.toString()
                        }
                    }
                }
            } catch (e: Exception) {
                logE(TAG, "Storage upload failed, using Base64 fallback.", e)
                base64Str ?: uri.toString()
            }
        }
    }

    /**
     * Helper object to encrypt/decrypt configuration string values using AES with a key derived from the package name.
     */
    private object SecureCrypto {
        private const val ALGORITHM = "AES"
        private const val TRANSFORMATION = "AES/ECB/PKCS5Padding"
        
        /**
         * The key is the UTF-8 bytes of the seed plus the package name. copyOf(16) cuts them or
         * zero-fills them to the 16 bytes an AES-128 key needs.
         */
        private fun getSecretKey(): javax.crypto.spec.SecretKeySpec {
            val context = applicationContext
            val packageName = context?.packageName ?: "com.example"
            val secretSeed = "YOUR_KEY_SEED" + packageName
            val keyBytes = secretSeed.toByteArray(Charsets.UTF_8)
            val paddedKeyBytes = keyBytes.copyOf(16)
            return javax.crypto.spec.SecretKeySpec(paddedKeyBytes, ALGORITHM)
        }

        /**
         * Null stays null, so SharedPreferences reads and writes can pass straight through. Output
         * is NO_WRAP base64, which decrypt reverses.
         */
        fun encrypt(input: String?): String? {
            if (input == null) return null
            return try {
                val cipher = javax.crypto.Cipher.getInstance(TRANSFORMATION)
                cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, getSecretKey())
                Base64.encodeToString(cipher.doFinal(input.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
            } catch (e: Exception) {
                // Fall back to plain base64 if the cipher fails
                Base64.encodeToString(input.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
            }
        }

        /**
         * Tries the cipher first, then plain base64 to match encrypt's fallback, and finally
         * returns the input unchanged. Only a null input yields null.
         */
        fun decrypt(input: String?): String? {
            if (input == null) return null
            return try {
                val cipher = javax.crypto.Cipher.getInstance(TRANSFORMATION)
                cipher.init(javax.crypto.Cipher.DECRYPT_MODE, getSecretKey())
                String(cipher.doFinal(Base64.decode(input, Base64.NO_WRAP)), Charsets.UTF_8)
            } catch (e: Exception) {
                try {
                    // Check if it's simple base64 fallback
                    String(Base64.decode(input, Base64.NO_WRAP), Charsets.UTF_8)
                } catch (e2: Exception) {
                    input
                }
            }
        }
    }
}

/**
 * Null or missing gives 0 and JSON numbers use asInt. A digit string such as "42" parses to 42,
 * and any other string, such as a UUID, goes to IdMapRegistry.getInt. Anything else tries asInt
 * and gives 0 if that throws.
 */
fun getSafeInt(element: JsonElement?): Int {
    if (element == null || element.isJsonNull) return 0
    if (element.isJsonPrimitive) {
        val prim = element.asJsonPrimitive
        if (prim.isNumber) return prim.asInt
        if (prim.isString) {
            val str = prim.asString
            return str.toIntOrNull() ?: IdMapRegistry.getInt(str)
        }
    }
    return try { element.asInt } catch (e: Exception) { 0 }
}

/**
 * Same conversion as getSafeInt, but null input or a failed conversion gives null, so callers can
 * tell an absent value from 0.
 */
fun getSafeIntOrNull(element: JsonElement?): Int? {
    if (element == null || element.isJsonNull) return null
    if (element.isJsonPrimitive) {
        val prim = element.asJsonPrimitive
        if (prim.isNumber) return prim.asInt
        if (prim.isString) {
            val str = prim.asString
            return str.toIntOrNull() ?: IdMapRegistry.getInt(str)
        }
    }
    return try { element.asInt } catch (e: Exception) { null }
}

/**
 * 0 always maps to "0" without consulting the registry. Other ids use the registry's string form
 * if there is one, otherwise their decimal text.
 */
fun getSafeUuid(id: Int): String {
    if (id == 0) return "0"
    return IdMapRegistry.getUuid(id) ?: id.toString()
}

/**
 * Writes a JSON number when the mapped form parses as an Int, otherwise a string. For example, id
 * 7 with no registry entry writes 7, and an id mapped to a UUID writes the UUID string.
 */
fun addPropertyOrString(obj: JsonObject, key: String, id: Int) {
    val str = getSafeUuid(id)
    val parsedInt = str.toIntOrNull()
    if (parsedInt != null) {
        obj.addProperty(key, parsedInt)
    } else {
        obj.addProperty(key, str)
    }
}

/**
 * Null and 0 are both written as JSON null, so the two cannot be told apart in the output. Other
 * ids are written as in addPropertyOrString.
 */
fun addPropertyOrStringOrNull(obj: JsonObject, key: String, id: Int?) {
    if (id == null || id == 0) {
        obj.add(key, JsonNull.INSTANCE)
    } else {
        val str = getSafeUuid(id)
        val parsedInt = str.toIntOrNull()
        if (parsedInt != null) {
            obj.addProperty(key, parsedInt)
        } else {
            obj.addProperty(key, str)
        }
    }
}

// Extension forms used by the Gson adapters; a missing key (null receiver) reads as absent.
@JvmName("getSafeIntExt")
fun JsonElement?.getSafeInt(): Int = getSafeInt(this)

/**
 * JvmName stops these extensions from clashing with the top-level functions above. On the JVM both
 * compile to static methods with the same parameter types.
 */
@JvmName("addPropertyOrStringExt")
fun JsonObject.addPropertyOrString(key: String, id: Int) = addPropertyOrString(this, key, id)

@JvmName("addPropertyOrStringOrNullExt")
fun JsonObject.addPropertyOrStringOrNull(key: String, id: Int?) = addPropertyOrStringOrNull(this, key, id)

/** The repository reads the last error through this call. */
fun SupabaseManager.getLastSyncError(): String? = lastSyncError

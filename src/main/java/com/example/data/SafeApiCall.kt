/*
 * Wraps a Supabase request with a configuration check, at most one corrective retry, and error
 * reporting. When call returns a Response, two failures are handled: a 400 that names
 * estimated_delivery_date sets a SupabaseManager flag and repeats call, and a 401 with saved
 * credentials signs in, stores the new token and repeats call. Whatever response remains is then
 * logged and, unless silent is set, written to lastSyncError and shown as a toast. Results of
 * other types pass through unchecked, so their failures arrive as exceptions, which the outer
 * catch reports the same way.
 */
package com.example.data

import android.util.Log
import com.example.supabase.SupabaseManager
import kotlinx.coroutines.CancellationException
import retrofit2.HttpException
import retrofit2.Response

/**
 * Runs call at most twice: once, then one retry after either the column fallback or a re-login.
 * Returns null when Supabase is not configured or when call throws; a failed Response is still
 * returned, not null. A cancelled caller's CancellationException is thrown on, not reported.
 */
suspend fun <T> AppRepository.safeApiCall(silent: Boolean = false, call: suspend () -> T): T? {
    return try {
        if (!SupabaseManager.isConfigured()) {
            Log.w(TAG, "Supabase connection is not configured or placeholder detected.")
            return null
        }
        var response = call()
        
        // Holds the error body text because the body can be read only once. After a successful
        // retry it is set back to null.
        var errorBodyText: String? = null
        
        // 1. Initial response check
        if (response is Response<*> && !response.isSuccessful) {
            val errorCode = response.code()
            errorBodyText = response.errorBody()?.string() ?: ""
            Log.e(TAG, "Supabase API Error Code: $errorCode | Details: $errorBodyText")
            
            // Check for a missing "estimated_delivery_date" column
            if (errorCode == 400 && errorBodyText.contains("estimated_delivery_date")) {
                Log.w(TAG, "Database is missing 'estimated_delivery_date' column. Toggling fallback mode and retrying request...")
                // The flag is set on the shared SupabaseManager and is not cleared here, so it
                // stays on for later calls too.
                SupabaseManager.skipEstimatedDeliveryDateColumn = true
                response = call()
                // Update errorBodyText after retry
                if (response is Response<*>) {
                    errorBodyText = if (response.isSuccessful) null else response.errorBody()?.string() ?: ""
                }
            } else if (errorCode == 401 && !SupabaseManager.savedEmail.isNullOrBlank() && !SupabaseManager.savedPassword.isNullOrBlank()) {
                // Try background re-login on 401
                Log.w(TAG, "JWT token expired (401). Performing silent background re-login...")
                try {
                    // The !! operators are covered by the isNullOrBlank checks in the branch
                    // condition above.
                    val authRes = SupabaseManager.authService.signIn(com.example.supabase.AuthRequest(SupabaseManager.savedEmail!!, SupabaseManager.savedPassword!!))
                    // If sign-in fails or returns no token, response stays the original 401 and is
                    // reported below.
                    if (authRes.isSuccessful && authRes.body()?.accessToken != null) {
                        val newToken = authRes.body()?.accessToken
                        // A null applicationContext throws here. The catch below logs it as a
                        // failed re-login, and the 401 is kept.
                        SupabaseManager.saveUserToken(SupabaseManager.applicationContext!!, newToken)
                        Log.i(TAG, "Silent background re-login succeeded. Retrying original request...")
                        // Re-execute original call with new token
                        response = call()
                        // Update errorBodyText after retry
                        if (response is Response<*>) {
                            if (!response.isSuccessful) {
                                errorBodyText = response.errorBody()?.string() ?: ""
                            } else {
                                errorBodyText = null
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Cancellation is rethrown so the coroutine stops instead of falling through
                    // to the final report.
                    if (e is CancellationException) throw e
                    Log.e(TAG, "Silent background re-login failed: ${e.localizedMessage}")
                }
            }
        }
        
        // 2. Final error report
        if (response is Response<*>) {
            if (response.isSuccessful) {
                Log.d(TAG, "Supabase API Call Succeeded [Code ${response.code()}]")
            } else {
                val errorCode = response.code()
                val finalErrorBodyText = errorBodyText ?: ""
                Log.e(TAG, "Supabase API Error Code (final): $errorCode | Details: $finalErrorBodyText")
                
                // Extract clean message if it's a JSON response with "message" key
                var finalMsg = finalErrorBodyText
                // For example, code 403 with body {"message":"permission denied"} gives the text
                // "permission denied". A body that is not a JSON object, or whose message is not a
                // string, keeps the raw text.
                if (finalErrorBodyText.contains("message")) {
                    try {
                        val parsed = com.google.gson.JsonParser().parse(finalErrorBodyText).asJsonObject
                        val msgElement = parsed.get("message")
                        finalMsg = msgElement?.asString ?: finalErrorBodyText
                    } catch (e: Exception) {
                        // Fallback to raw body text
                    }
                }
                
                // When silent is set, lastSyncError and the toast are skipped. The failed response
                // is returned in both cases.
                if (!silent) {
                    SupabaseManager.lastSyncError = "Código $errorCode: $finalMsg"
                    SupabaseManager.showGlobalToast("Error Supabase ($errorCode): $finalMsg")
                } else {
                    Log.w(TAG, "Silent Supabase API error (ignored): $errorCode | Details: $finalErrorBodyText")
                }
            }
        }
        response
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        var errMsg = e.localizedMessage ?: "Error de red / conexión"
        // Retrofit throws HttpException when call returns a body type rather than a Response and
        // the status is not 2xx.
        if (e is HttpException) {
            val code = e.code()
            var parsedMsg: String? = null
            try {
                val errorBody = e.response()?.errorBody()?.string()
                if (!errorBody.isNullOrBlank()) {
                    try {
                        val json = com.google.gson.JsonParser().parse(errorBody).asJsonObject
                        val message = if (json.has("message") && !json.get("message").isJsonNull) json.get("message").asString else ""
                        val details = if (json.has("details") && !json.get("details").isJsonNull) json.get("details").asString else ""
                        // For example, code 409 with message "duplicate key", details null and
                        // hint "check id" gives: [HTTP 409] duplicate key | Sugerencia: check id.
                        val hint = if (json.has("hint") && !json.get("hint").isJsonNull) json.get("hint").asString else ""
                        
                        parsedMsg = "[HTTP $code] $message"
                        if (details.isNotBlank()) parsedMsg += " | Detalles: $details"
                        if (hint.isNotBlank()) parsedMsg += " | Sugerencia: $hint"
                    } catch (jsonEx: Exception) {
                        // A body that is not a JSON object is shown raw after the code.
                        parsedMsg = "[HTTP $code] $errorBody"
                    }
                } else {
                    parsedMsg = "[HTTP $code] ${e.message()}"
                }
            } catch (ex: Exception) {
                Log.e(TAG, "Failed to read HttpException body", ex)
            }
            // parsedMsg stays null only when reading the body threw, so the status message is used
            // instead.
            errMsg = parsedMsg ?: "[HTTP $code] ${e.message()}"
        }
        
        Log.e(TAG, "Supabase API call failed with exception: $errMsg", e)
        if (!silent) {
            SupabaseManager.lastSyncError = errMsg
            SupabaseManager.showGlobalToast("Error Supabase: $errMsg")
        }
        null
    }
}

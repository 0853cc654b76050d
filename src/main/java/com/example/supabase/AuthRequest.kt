/*
 * Gson request body with email, password and an optional extra data map.
 */
package com.example.supabase

import com.google.gson.annotations.SerializedName

data class AuthRequest(
    @SerializedName("email") val email: String,
    @SerializedName("password") val password: String,
    @SerializedName("data") val data: Map<String, Any>? = null
)

/*
 * Gson model of an authenticated user: required id, nullable email.
 */
package com.example.supabase

import com.google.gson.annotations.SerializedName

data class AuthUser(
    @SerializedName("id") val id: String,
    @SerializedName("email") val email: String?
)

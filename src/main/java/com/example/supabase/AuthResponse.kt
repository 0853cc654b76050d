/*
 * Gson model of an auth reply; tokens and user are nullable and may be absent.
 */
package com.example.supabase

import com.google.gson.annotations.SerializedName

data class AuthResponse(
    @SerializedName("access_token") val accessToken: String?,
    @SerializedName("refresh_token") val refreshToken: String?,
    @SerializedName("user") val user: AuthUser?
)

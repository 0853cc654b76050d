package com.example.supabase

import com.google.gson.annotations.SerializedName

/**
 * Body of a password recovery request.
 */
data class AuthRecoverRequest(
    @SerializedName("email") val email: String
)

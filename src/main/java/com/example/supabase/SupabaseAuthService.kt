/*
 * Declares the suspend Retrofit calls to the Supabase auth endpoints for sign-up, password
 * sign-in, password recovery and user update. Each returns the raw Response, so callers check
 * isSuccessful and read the body themselves.
 */
package com.example.supabase

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface SupabaseAuthService {
    @POST("auth/v1/signup")
    suspend fun signUp(
        @Body request: AuthRequest,
        @Header("Authorization") authHeader: String
    ): Response<AuthResponse>

    @POST("auth/v1/token?grant_type=password")
    suspend fun signIn(
        @Body request: AuthRequest
    ): Response<AuthResponse>

    @POST("auth/v1/recover")
    suspend fun recoverPassword(
        @Body request: AuthRecoverRequest,
        @Query("redirect_to") redirectTo: String
    ): Response<ResponseBody>

    /**
     * Nothing here adds a token, so the header argument must already carry the signed-in user's
     * bearer value.
     */
    @PUT("auth/v1/user")
    suspend fun updateUser(
        @Body request: Map<String, String>,
        @Header("Authorization") userTokenHeader: String
    ): Response<ResponseBody>
}

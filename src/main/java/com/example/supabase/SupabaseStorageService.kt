/*
 * Declares a Retrofit endpoint that POSTs raw file bytes to a storage object addressed by bucket
 * and path, sending the given Content-Type and an x-upsert header that defaults to "true".
 */
package com.example.supabase

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface SupabaseStorageService {
    @POST("storage/v1/object/{bucket}/{path}")
    suspend fun uploadFile(
        @Path("bucket") bucket: String,
        @Path("path") path: String,
        @Body fileBytes: RequestBody,
        @Header("Content-Type") contentType: String,
        @Header("x-upsert") xUpsert: String = "true"
    ): Response<ResponseBody>
}

/*
 * Declares one Retrofit call that posts a prebuilt request body to create a storage bucket and
 * returns the raw response.
 */
package com.example.supabase

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface SupabaseBucketService {
    @POST("storage/v1/bucket")
    suspend fun createBucket(@Body body: RequestBody): Response<ResponseBody>
}

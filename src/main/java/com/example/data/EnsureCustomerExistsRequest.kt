/*
 * Upserts the local customer remotely and returns the raw Retrofit Response for the caller to
 * check.
 */
package com.example.data

import com.example.supabase.SupabaseManager
import retrofit2.Response

suspend fun ensureCustomerExistsRequest(localCustomer: Customer): Response<Unit> {
    return SupabaseManager.dbService.upsertCustomer(localCustomer)
}

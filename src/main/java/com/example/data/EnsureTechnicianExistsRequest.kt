/*
 * Upserts the local technician remotely and returns the raw Retrofit Response for the caller to
 * check.
 */
package com.example.data

import com.example.supabase.SupabaseManager
import retrofit2.Response

suspend fun ensureTechnicianExistsRequest(localTech: Technician): Response<Unit> {
    return SupabaseManager.dbService.upsertTechnician(localTech)
}

/*
 * Upserts a technician remotely; the raw Retrofit response goes back to the caller, unchecked
 * here.
 */
package com.example.data

import com.example.supabase.SupabaseManager

import retrofit2.Response

suspend fun updateTechnicianResponse(technician: Technician): Response<Unit> {
    return SupabaseManager.dbService.upsertTechnician(technician)
}

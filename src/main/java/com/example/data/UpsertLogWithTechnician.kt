package com.example.data

import android.util.Log

import com.example.supabase.SupabaseManager

import retrofit2.Response

// Makes sure the log's technician exists in Supabase before the log is upserted
suspend fun upsertLogWithTechnician(repository: AppRepository, log: OrderLog): Response<Unit> {
    // A null technicianId skips the check entirely, and the upsert still goes ahead with no
    // technician present.
    try {
        log.technicianId?.let { repository.ensureTechnicianExistsInSupabase(it) }
    } catch (e: Exception) {
        // A failure here is only logged; the log is still upserted below
        Log.e(repository.TAG, "Error ensuring technician exists for log: ${e.localizedMessage}")
    }
    // Any exception thrown by this call reaches the caller, unlike the check above, which is
    // caught.
    return SupabaseManager.dbService.upsertOrderLog(log)
}

/*
 * Passes the technician unchanged to the shared Supabase database service, returning its result.
 */
package com.example.data

import com.example.supabase.SupabaseManager

suspend fun upsertTechnician(technician: Technician) = SupabaseManager.dbService.upsertTechnician(technician)

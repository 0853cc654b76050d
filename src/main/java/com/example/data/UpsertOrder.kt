/*
 * Passes the repair order unchanged to the shared Supabase database service, returning its result.
 */
package com.example.data

import com.example.supabase.SupabaseManager

suspend fun upsertOrder(order: RepairOrder) =
    SupabaseManager.dbService.upsertRepairOrder(order)

/*
 * Loads the shop's repair orders through safeApiCall with silent set, so any failure returns null
 * without a toast.
 */
package com.example.data

import com.example.supabase.SupabaseManager

suspend fun AppRepository.fetchRemoteOrders(shopId: Int): List<RepairOrder>? = safeApiCall(
        call = {
            SupabaseManager.dbService.getRepairOrders(shopFilter = "eq.$shopId")
        },
        silent = true
    )

/*
 * Loads the shop's customers through safeApiCall with silent set, so any failure returns null
 * without a toast.
 */
package com.example.data

import com.example.supabase.SupabaseManager

suspend fun AppRepository.fetchRemoteCustomers(shopId: Int): List<Customer>? = safeApiCall(
        call = {
            SupabaseManager.dbService.getCustomers(shopFilter = "eq.$shopId")
        },
        silent = true
    )

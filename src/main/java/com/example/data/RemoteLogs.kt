/*
 * Loads an order's logs through safeApiCall with silent set, so any failure returns null without a
 * toast.
 */
package com.example.data

import com.example.supabase.SupabaseManager

suspend fun AppRepository.fetchRemoteLogs(orderId: Int): List<OrderLog>? = safeApiCall(
        call = {
            SupabaseManager.dbService.getOrderLogs(orderFilter = "eq.$orderId")
        },
        silent = true
    )

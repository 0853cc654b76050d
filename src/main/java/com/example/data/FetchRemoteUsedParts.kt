/*
 * Fetches the parts used on one order; orderId 5 becomes the filter "eq.5".
 */
package com.example.data

import com.example.supabase.SupabaseManager

suspend fun fetchRemoteUsedParts(orderId: Int): List<UsedPart> {
    return SupabaseManager.dbService.getUsedParts(orderFilter = "eq.$orderId")
}

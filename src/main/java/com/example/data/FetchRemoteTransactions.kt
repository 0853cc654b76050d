/*
 * Fetches one shop's transactions; shopId 12 is sent as the filter string "eq.12".
 */
package com.example.data

import com.example.supabase.SupabaseManager

suspend fun fetchRemoteTransactions(shopId: Int): List<ShopTransaction> {
    return SupabaseManager.dbService.getShopTransactions(shopFilter = "eq.$shopId")
}

/*
 * Fetches stock items for one shop; for example, shopId 7 becomes the filter string "eq.7".
 */
package com.example.data

import com.example.supabase.SupabaseManager

suspend fun fetchRemoteStockItems(shopId: Int): List<StockItem> {
    return SupabaseManager.dbService.getStockItems(shopFilter = "eq.$shopId")
}

/*
 * Passes the stock item unchanged to the shared Supabase database service, returning its result.
 */
package com.example.data

import com.example.supabase.SupabaseManager

suspend fun upsertStockItem(item: StockItem) = SupabaseManager.dbService.upsertStockItem(item)

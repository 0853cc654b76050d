/*
 * Passes the shop transaction unchanged to the shared Supabase database service, returning its
 * result.
 */
package com.example.data

import com.example.supabase.SupabaseManager

suspend fun upsertTransaction(transaction: ShopTransaction) = SupabaseManager.dbService.upsertShopTransaction(transaction)

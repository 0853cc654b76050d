/*
 * Passes the shop unchanged to the shared Supabase database service, returning its result.
 */
package com.example.data

import com.example.supabase.SupabaseManager

suspend fun upsertShop(shop: Shop) = SupabaseManager.dbService.upsertShop(shop)

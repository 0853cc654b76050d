/*
 * Upserts a shop remotely and returns the raw Retrofit response without checking its status.
 */
package com.example.data

import com.example.supabase.SupabaseManager

import retrofit2.Response

suspend fun updateShopResponse(shop: Shop): Response<Unit> {
    return SupabaseManager.dbService.upsertShop(shop)
}

/*
 * Upserts the local shop remotely, returning the unchecked Retrofit Response to the caller.
 */
package com.example.data

import com.example.supabase.SupabaseManager
import retrofit2.Response

suspend fun ensureShopExistsRequest(localShop: Shop): Response<Unit> {
    return SupabaseManager.dbService.upsertShop(localShop)
}

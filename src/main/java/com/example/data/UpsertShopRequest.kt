/*
 * Calls upsertShop directly, so failures bypass safeApiCall's retry, null result and reporting.
 */
package com.example.data

import com.example.supabase.SupabaseManager
import retrofit2.Response

suspend fun AppRepository.upsertShopRequest(localShop: Shop): Response<Unit> {
        return SupabaseManager.dbService.upsertShop(localShop)
    }

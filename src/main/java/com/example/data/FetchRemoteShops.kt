/*
 * Loads the shop list from SupabaseManager's database service, suspending until the call returns.
 */
package com.example.data

import com.example.supabase.SupabaseManager

suspend fun fetchRemoteShops(): List<Shop> {
    return SupabaseManager.dbService.getShops()
}

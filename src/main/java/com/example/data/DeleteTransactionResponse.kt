/*
 * Asks the Supabase database service to delete shop transactions whose id matches eq.<id>,
 * returning the raw Response.
 */
package com.example.data

import com.example.supabase.SupabaseManager
import retrofit2.Response

suspend fun deleteTransactionResponse(id: Int): Response<Unit> {
    return SupabaseManager.dbService.deleteShopTransaction("eq.$id")
}

/*
 * Asks the Supabase database service to delete stock items whose id matches eq.<id>.
 */
package com.example.data

import com.example.supabase.SupabaseManager
import retrofit2.Response

suspend fun deleteStockItemResponse(id: Int): Response<Unit> {
    return SupabaseManager.dbService.deleteStockItem("eq.$id")
}

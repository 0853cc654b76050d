/*
 * Asks the Supabase database service to delete used parts whose id matches eq.<id>.
 */
package com.example.data

import com.example.supabase.SupabaseManager
import retrofit2.Response

suspend fun deleteUsedPartResponse(id: Int): Response<Unit> {
    return SupabaseManager.dbService.deleteUsedPart("eq.$id")
}

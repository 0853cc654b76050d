/*
 * Asks the Supabase database service to delete customers matching id, sent as filter eq.<id>.
 */
package com.example.data

import com.example.supabase.SupabaseManager
import retrofit2.Response

suspend fun deleteCustomerResponse(id: Int): Response<Unit> {
    return SupabaseManager.dbService.deleteCustomer("eq.$id")
}

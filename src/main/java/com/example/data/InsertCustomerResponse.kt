/*
 * Inserts a customer through the same upsert call that ensureCustomerExistsRequest uses.
 */
package com.example.data

import com.example.supabase.SupabaseManager
import retrofit2.Response

suspend fun insertCustomerResponse(customer: Customer): Response<Unit> = SupabaseManager.dbService.upsertCustomer(customer)

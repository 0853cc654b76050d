/*
 * Fetches one shop's technicians, passing the id as an equality filter such as "eq.3".
 */
package com.example.data

import com.example.supabase.SupabaseManager

suspend fun fetchRemoteTechnicians(shopId: Int): List<Technician> {
    return SupabaseManager.dbService.getTechnicians(shopFilter = "eq.$shopId")
}

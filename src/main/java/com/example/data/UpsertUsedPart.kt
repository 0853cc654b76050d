/*
 * Passes the used part unchanged to the shared Supabase database service, returning its result.
 */
package com.example.data

import com.example.supabase.SupabaseManager

suspend fun upsertUsedPart(part: UsedPart) = SupabaseManager.dbService.upsertUsedPart(part)

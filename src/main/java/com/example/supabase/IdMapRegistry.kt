package com.example.supabase

import java.util.concurrent.ConcurrentHashMap

/**
 * Maps string UUIDs from Supabase to local integer IDs and back.
 * Numeric strings are used as-is; other strings map to their hash code,
 * which is remembered so it can be resolved back to the UUID.
 */
object IdMapRegistry {
    private val uuidToInt = ConcurrentHashMap<String, Int>()
    private val intToUuid = ConcurrentHashMap<Int, String>()

    /**
     * Null maps to 0, the same value getUuid treats as "no id".
     */
    fun getInt(uuid: String?): Int {
        if (uuid == null) return 0
        // Numeric strings return their own value and are never recorded, so getUuid cannot resolve
        // them.
        uuid.toIntOrNull()?.let { return it }
        // computeIfAbsent keeps the hash and its reverse entry in step for concurrent callers of
        // the same UUID.
        return uuidToInt.computeIfAbsent(uuid) { key ->
            val hash = key.hashCode()
            // Two UUIDs with the same hash code share one int; the later one overwrites this
            // entry.
            intToUuid[hash] = key
            hash
        }
    }

    fun getUuid(id: Int): String? {
        if (id == 0) return null
        return intToUuid[id]
    }
}

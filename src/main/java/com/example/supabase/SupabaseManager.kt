package com.example.supabase

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject

/**
 * Resolves an id that may arrive as a number, a numeric string or a UUID string. Null, JSON null
 * and values that cannot be read give 0.
 */
fun getSafeInt(element: JsonElement?): Int {
    if (element == null || element.isJsonNull) return 0
    if (element.isJsonPrimitive) {
        val prim = element.asJsonPrimitive
        if (prim.isNumber) return prim.asInt
        if (prim.isString) {
            val str = prim.asString
            // A non-numeric string such as a UUID is looked up in IdMapRegistry to get its local
            // int id.
            return str.toIntOrNull() ?: IdMapRegistry.getInt(str)
        }
    }
    return try { element.asInt } catch (e: Exception) { 0 }
}

/**
 * Same as getSafeInt, but absent or unreadable values give null instead of 0.
 */
fun getSafeIntOrNull(element: JsonElement?): Int? {
    if (element == null || element.isJsonNull) return null
    if (element.isJsonPrimitive) {
        val prim = element.asJsonPrimitive
        if (prim.isNumber) return prim.asInt
        if (prim.isString) {
            val str = prim.asString
            return str.toIntOrNull() ?: IdMapRegistry.getInt(str)
        }
    }
    return try { element.asInt } catch (e: Exception) { null }
}

/**
 * 0 is kept as "0" and never looked up. An id with no registered UUID is sent as its decimal text.
 */
fun getSafeUuid(id: Int): String {
    if (id == 0) return "0"
    return IdMapRegistry.getUuid(id) ?: id.toString()
}

fun addPropertyOrString(obj: JsonObject, key: String, id: Int) {
    val str = getSafeUuid(id)
    // A registered UUID will not parse, so it goes out as a string; an unmapped id goes back out
    // as a number.
    val parsedInt = str.toIntOrNull()
    if (parsedInt != null) {
        obj.addProperty(key, parsedInt)
    } else {
        obj.addProperty(key, str)
    }
}

fun addPropertyOrStringOrNull(obj: JsonObject, key: String, id: Int?) {
    // 0 is treated like null here, so an unset reference is written as JSON null.
    if (id == null || id == 0) {
        obj.add(key, JsonNull.INSTANCE)
    } else {
        val str = getSafeUuid(id)
        val parsedInt = str.toIntOrNull()
        if (parsedInt != null) {
            obj.addProperty(key, parsedInt)
        } else {
            obj.addProperty(key, str)
        }
    }
}

// Extension forms used by the Gson adapters; a missing key (null receiver) reads as absent.
@JvmName("getSafeIntExt")
fun JsonElement?.getSafeInt(): Int = getSafeInt(this)

@JvmName("addPropertyOrStringExt")
fun JsonObject.addPropertyOrString(key: String, id: Int) = addPropertyOrString(this, key, id)

@JvmName("addPropertyOrStringOrNullExt")
fun JsonObject.addPropertyOrStringOrNull(key: String, id: Int?) = addPropertyOrStringOrNull(this, key, id)

/** The repository reads the last error through this call. */
fun SupabaseManager.getLastSyncError(): String? = lastSyncError

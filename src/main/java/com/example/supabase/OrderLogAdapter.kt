/*
 * Converts OrderLog entries to and from Gson JSON trees, reading snake_case or camelCase keys and
 * writing snake_case only. A missing or null note or created_at becomes an empty string on read.
 */
package com.example.supabase

import com.example.data.OrderLog
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class OrderLogAdapter : JsonSerializer<OrderLog>, JsonDeserializer<OrderLog> {
    private fun getString(json: JsonObject, key1: String, key2: String? = null): String {
        val element = json.get(key1) ?: (key2?.let { json.get(it) })
        return if (element != null && !element.isJsonNull) element.asString else ""
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): OrderLog {
        val obj = json.asJsonObject
        // technicianId stays null when both keys are missing or the found value is JSON null; a
        // present null under technician_id is not replaced by technicianId, so {"technician_id":
        // null, "technicianId": 5} gives null.
        return OrderLog(
            id = getSafeInt(obj.get("id")),
            orderId = getSafeInt(obj.get("order_id") ?: obj.get("orderId")),
            technicianId = (obj.get("technician_id") ?: obj.get("technicianId"))?.let { if (it.isJsonNull) null else getSafeInt(it) },
            note = getString(obj, "note"),
            createdAt = getString(obj, "created_at", "createdAt")
        )
    }

    override fun serialize(
        src: OrderLog,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        val obj = JsonObject()
        addPropertyOrString(obj, "id", src.id)
        addPropertyOrString(obj, "order_id", src.orderId)
        // technician_id uses the OrNull variant because it is the only nullable field of this
        // entry.
        addPropertyOrStringOrNull(obj, "technician_id", src.technicianId)
        obj.addProperty("note", src.note)
        obj.addProperty("created_at", src.createdAt)
        return obj
    }
}

/*
 * Maps UsedPart records to and from Gson JSON keyed in snake_case. Serialization sends the three
 * id fields through addPropertyOrString and writes the rest as plain properties. Deserialization
 * prefers snake_case keys, falls back to camelCase, runs the ids and quantity through getSafeInt,
 * and turns missing or null text into empty strings.
 */
package com.example.supabase

import com.example.data.UsedPart
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class UsedPartAdapter : JsonSerializer<UsedPart>, JsonDeserializer<UsedPart> {
    override fun serialize(src: UsedPart, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val jsonObject = JsonObject()
        jsonObject.addPropertyOrString("id", src.id)
        jsonObject.addPropertyOrString("order_id", src.orderId)
        jsonObject.addProperty("order_number", src.orderNumber)
        jsonObject.addPropertyOrString("stock_item_id", src.stockItemId)
        jsonObject.addProperty("part_name", src.partName)
        jsonObject.addProperty("quantity", src.quantity)
        jsonObject.addProperty("assigned_at", src.assignedAt)
        return jsonObject
    }

    /**
     * Throws unless json is an object; asString also throws on a nested object or array value.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): UsedPart {
        val jsonObject = json.asJsonObject
        return UsedPart(
            id = jsonObject.get("id").getSafeInt(),
            orderId = (jsonObject.get("order_id") ?: jsonObject.get("orderId")).getSafeInt(),
            orderNumber = (jsonObject.get("order_number") ?: jsonObject.get("orderNumber"))?.let { if (it.isJsonNull) "" else it.asString } ?: "",
            stockItemId = (jsonObject.get("stock_item_id") ?: jsonObject.get("stockItemId")).getSafeInt(),
            partName = (jsonObject.get("part_name") ?: jsonObject.get("partName"))?.let { if (it.isJsonNull) "" else it.asString } ?: "",
            quantity = jsonObject.get("quantity").getSafeInt(),
            assignedAt = (jsonObject.get("assigned_at") ?: jsonObject.get("assignedAt"))?.let { if (it.isJsonNull) "" else it.asString } ?: ""
        )
    }
}

/*
 * Converts a StockItem to and from one JSON row of the stock table for Gson. On the way out it
 * writes snake_case keys. On the way in it accepts either shop_id or shopId and falls back to
 * defaults for missing fields.
 */
package com.example.supabase

import com.example.data.StockItem
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class StockItemAdapter : JsonSerializer<StockItem>, JsonDeserializer<StockItem> {

    override fun serialize(src: StockItem, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val obj = JsonObject()
        // Ids go through getSafeUuid. An id with a registry string form is written as that string,
        // and any other id as a JSON number.
        addPropertyOrString(obj, "id", src.id)
        addPropertyOrString(obj, "shop_id", src.shopId)
        obj.addProperty("name", src.name)
        obj.addProperty("quantity", src.quantity)
        obj.addProperty("price", src.price)
        return obj
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): StockItem {
        val obj = json.asJsonObject
        // Missing or JSON-null fields become 0, 0.0 or an empty name. Whenever the shop_id key
        // exists, even holding null, it is used and shopId is not consulted.
        return StockItem(
            id = getSafeInt(obj.get("id")),
            shopId = getSafeInt(obj.get("shop_id") ?: obj.get("shopId")),
            name = obj.get("name")?.let { if (it.isJsonNull) "" else it.asString } ?: "",
            quantity = (obj.get("quantity")?.takeIf { !it.isJsonNull })?.asInt ?: 0,
            price = (obj.get("price")?.takeIf { !it.isJsonNull })?.asDouble ?: 0.0
        )
    }
}

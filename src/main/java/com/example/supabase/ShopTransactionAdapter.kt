/*
 * Maps ShopTransaction objects to and from JSON for Gson. The shop_id and created_at keys are read
 * in snake_case or camelCase and are always written in snake_case. Missing or null text becomes an
 * empty string, and a missing amount becomes 0.0.
 */
package com.example.supabase

import com.example.data.ShopTransaction
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class ShopTransactionAdapter : JsonSerializer<ShopTransaction>, JsonDeserializer<ShopTransaction> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ShopTransaction {
        val obj = json.asJsonObject
        // The id and shop_id fields go through getSafeInt, while amount uses asDouble directly. A
        // non-numeric amount string therefore raises an exception instead of falling back to 0.0.
        return ShopTransaction(
            id = obj.get("id").getSafeInt(),
            shopId = (obj.get("shop_id") ?: obj.get("shopId")).getSafeInt(),
            concept = obj.get("concept")?.takeIf { !it.isJsonNull }?.asString ?: "",
            amount = obj.get("amount")?.takeIf { !it.isJsonNull }?.asDouble ?: 0.0,
            type = obj.get("type")?.takeIf { !it.isJsonNull }?.asString ?: "",
            createdAt = (obj.get("created_at") ?: obj.get("createdAt"))?.let { if (it.isJsonNull) "" else it.asString } ?: ""
        )
    }

    override fun serialize(src: ShopTransaction, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val obj = JsonObject()
        obj.addPropertyOrString("id", src.id)
        obj.addPropertyOrString("shop_id", src.shopId)
        obj.addProperty("concept", src.concept)
        obj.addProperty("amount", src.amount)
        obj.addProperty("type", src.type)
        obj.addProperty("created_at", src.createdAt)
        return obj
    }
}

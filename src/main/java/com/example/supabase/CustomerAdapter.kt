/*
 * Converts Customer objects to and from Gson JSON trees. Reading accepts either snake_case or
 * camelCase keys, and missing or null string fields become empty strings. Writing emits snake_case
 * keys only, so a camelCase document that is read and then written back comes out in snake_case.
 */
package com.example.supabase

import com.example.data.Customer
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class CustomerAdapter : JsonSerializer<Customer>, JsonDeserializer<Customer> {
    private fun getString(json: JsonObject, key1: String, key2: String? = null): String {
        // key2 is tried only when key1 is absent; an explicit JSON null under key1 gives an empty
        // string without checking key2.
        val element = json.get(key1) ?: (key2?.let { json.get(it) })
        return if (element != null && !element.isJsonNull) element.asString else ""
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Customer {
        val obj = json.asJsonObject
        return Customer(
            id = getSafeInt(obj.get("id")),
            shopId = getSafeInt(obj.get("shop_id") ?: obj.get("shopId")),
            fullName = getString(obj, "full_name", "fullName"),
            lastName = getString(obj, "last_name", "lastName"),
            phone = getString(obj, "phone"),
            email = getString(obj, "email"),
            dniOrId = getString(obj, "dni_or_id", "dniOrId")
        )
    }

    override fun serialize(
        src: Customer,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        val obj = JsonObject()
        // Only id and shop_id go through addPropertyOrString; the text fields below are added
        // directly under their snake_case names.
        addPropertyOrString(obj, "id", src.id)
        addPropertyOrString(obj, "shop_id", src.shopId)
        obj.addProperty("full_name", src.fullName)
        obj.addProperty("last_name", src.lastName)
        obj.addProperty("phone", src.phone)
        obj.addProperty("email", src.email)
        obj.addProperty("dni_or_id", src.dniOrId)
        return obj
    }
}

/*
 * Converts Technician objects to and from Gson JSON trees keyed in snake_case. Serialization
 * writes each field under a snake_case name, with id and shop_id passed through
 * addPropertyOrString. Deserialization reads the two-word keys in snake_case first and camelCase
 * second, and passes the ids through getSafeInt. Missing or JSON-null text fields are replaced
 * with defaults, so the constructor never receives null strings for them.
 */
package com.example.supabase

import com.example.data.Technician
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class TechnicianAdapter : JsonSerializer<Technician>, JsonDeserializer<Technician> {
    override fun serialize(src: Technician, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val jsonObject = JsonObject()
        jsonObject.addPropertyOrString("id", src.id)
        jsonObject.addPropertyOrString("shop_id", src.shopId)
        jsonObject.addProperty("name", src.name)
        jsonObject.addProperty("last_name", src.lastName)
        jsonObject.addProperty("phone", src.phone)
        jsonObject.addProperty("email", src.email)
        jsonObject.addProperty("password", src.password)
        jsonObject.addProperty("specialty", src.specialty)
        jsonObject.addProperty("status", src.status)
        jsonObject.addProperty("dni", src.dni)
        jsonObject.addProperty("age", src.age)
        jsonObject.addProperty("address", src.address)
        return jsonObject
    }

    /**
     * Throws if json is not an object. A key lookup yields Kotlin null when the key is absent and
     * a JsonNull element when it is present with null, so each field handles both cases through ?:
     * and isJsonNull.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Technician {
        val jsonObject = json.asJsonObject
        return Technician(
            id = jsonObject.get("id").getSafeInt(),
            shopId = (jsonObject.get("shop_id") ?: jsonObject.get("shopId")).getSafeInt(),
            name = jsonObject.get("name")?.let { if (it.isJsonNull) "" else it.asString } ?: "",
            lastName = (jsonObject.get("last_name") ?: jsonObject.get("lastName"))?.let { if (it.isJsonNull) "" else it.asString } ?: "",
            dni = jsonObject.get("dni")?.let { if (it.isJsonNull) "" else it.asString } ?: "",
            age = jsonObject.get("age")?.let { if (it.isJsonNull) 0 else it.asInt } ?: 0,
            address = jsonObject.get("address")?.let { if (it.isJsonNull) "" else it.asString } ?: "",
            phone = jsonObject.get("phone")?.let { if (it.isJsonNull) "" else it.asString } ?: "",
            email = jsonObject.get("email")?.let { if (it.isJsonNull) "" else it.asString } ?: "",
            password = jsonObject.get("password")?.let { if (it.isJsonNull) "" else it.asString } ?: "",
            specialty = jsonObject.get("specialty")?.let { if (it.isJsonNull) "General" else it.asString } ?: "General",
            status = jsonObject.get("status")?.let { if (it.isJsonNull) "Activo" else it.asString } ?: "Activo"
        )
    }
}

/*
 * Maps Shop objects to and from JSON for Gson. Deserialize accepts snake_case or camelCase keys,
 * while serialize writes snake_case only. Missing or JSON-null fields become defaults rather than
 * failures, and this includes the plan limits.
 */
package com.example.supabase

import com.example.data.Shop
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class ShopAdapter : JsonSerializer<Shop>, JsonDeserializer<Shop> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Shop {
        val obj = json.asJsonObject
        // A key that is present with a JSON null value stops the ?: fallback, so the camelCase
        // spelling is read only when the snake_case key is absent. Only id goes through
        // getSafeInt; the other numeric and boolean fields use asInt and asBoolean directly, which
        // throw on values Gson cannot convert. The image URIs stay null when absent, while the
        // other text fields become empty strings. Missing plan limits fall back to 30 days, 50
        // orders, 2 technicians and 5 active orders.
        return Shop(
            id = obj.get("id").getSafeInt(),
            name = obj.get("name")?.takeIf { !it.isJsonNull }?.asString ?: "",
            publicProfileName = (obj.get("public_profile_name") ?: obj.get("publicProfileName"))?.let { if (it.isJsonNull) "" else it.asString } ?: "",
            description = obj.get("description")?.takeIf { !it.isJsonNull }?.asString ?: "",
            locationText = (obj.get("location_text") ?: obj.get("locationText"))?.let { if (it.isJsonNull) "" else it.asString } ?: "",
            phone = obj.get("phone")?.takeIf { !it.isJsonNull }?.asString ?: "",
            email = obj.get("email")?.takeIf { !it.isJsonNull }?.asString ?: "",
            password = obj.get("password")?.takeIf { !it.isJsonNull }?.asString ?: "",
            bannerImageUri = (obj.get("banner_image_uri") ?: obj.get("bannerImageUri"))?.takeIf { !it.isJsonNull }?.asString,
            logoImageUri = (obj.get("logo_image_uri") ?: obj.get("logoImageUri"))?.takeIf { !it.isJsonNull }?.asString,
            planName = (obj.get("plan_name") ?: obj.get("planName"))?.let { if (it.isJsonNull) "Básico (Free)" else it.asString } ?: "Básico (Free)",
            planDays = (obj.get("plan_days") ?: obj.get("planDays"))?.takeIf { !it.isJsonNull }?.asInt ?: 30,
            locationMapsUrl = (obj.get("location_maps_url") ?: obj.get("locationMapsUrl"))?.let { if (it.isJsonNull) "" else it.asString } ?: "",
            maxOrders = (obj.get("max_orders") ?: obj.get("maxOrders"))?.takeIf { !it.isJsonNull }?.asInt ?: 50,
            planRenewalDate = (obj.get("plan_renewal_date") ?: obj.get("planRenewalDate"))?.let { if (it.isJsonNull) "30/06/2026" else it.asString } ?: "30/06/2026",
            isSuspended = (obj.get("is_suspended") ?: obj.get("isSuspended"))?.takeIf { !it.isJsonNull }?.asBoolean ?: false,
            maxTechnicians = (obj.get("max_technicians") ?: obj.get("maxTechnicians"))?.takeIf { !it.isJsonNull }?.asInt ?: 2,
            maxActiveOrders = (obj.get("max_active_orders") ?: obj.get("maxActiveOrders"))?.takeIf { !it.isJsonNull }?.asInt ?: 5
        )
    }

    /**
     * The image URIs are written even when null, because Gson's addProperty stores a null String
     * as JSON null, which deserialize reads back as null. Only id goes through
     * addPropertyOrString.
     */
    override fun serialize(src: Shop, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val obj = JsonObject()
        obj.addPropertyOrString("id", src.id)
        obj.addProperty("name", src.name)
        obj.addProperty("public_profile_name", src.publicProfileName)
        obj.addProperty("description", src.description)
        obj.addProperty("location_text", src.locationText)
        obj.addProperty("phone", src.phone)
        obj.addProperty("email", src.email)
        obj.addProperty("password", src.password)
        obj.addProperty("plan_name", src.planName)
        obj.addProperty("location_maps_url", src.locationMapsUrl)
        obj.addProperty("banner_image_uri", src.bannerImageUri)
        obj.addProperty("logo_image_uri", src.logoImageUri)
        obj.addProperty("plan_days", src.planDays)
        obj.addProperty("max_orders", src.maxOrders)
        obj.addProperty("plan_renewal_date", src.planRenewalDate)
        obj.addProperty("is_suspended", src.isSuspended)
        obj.addProperty("max_technicians", src.maxTechnicians)
        obj.addProperty("max_active_orders", src.maxActiveOrders)
        return obj
    }
}

/*
 * Converts RepairOrder objects to and from JSON for Gson. Writing emits snake_case keys only, and
 * can leave out estimated_delivery_date depending on a SupabaseManager flag. Reading accepts
 * snake_case or camelCase keys. It first unpacks a bracketed string of the form
 * [number]::[date]::[upfront]::[description] when one is present, then fills a blank number, date
 * or upfront amount from that field's own column. Missing or JSON-null fields get fixed defaults
 * instead of raising errors.
 */
package com.example.supabase

import com.example.data.RepairOrder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RepairOrderAdapter : JsonSerializer<RepairOrder>, JsonDeserializer<RepairOrder> {
    override fun serialize(src: RepairOrder, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val obj = JsonObject()
        obj.addPropertyOrString("id", src.id)
        obj.addProperty("order_number", src.orderNumber)
        obj.addProperty("created_at", src.createdAt)
        obj.addProperty("upfront_payment", src.upfrontPayment)
        obj.addProperty("description", src.description)
        obj.addProperty("status", src.status)
        obj.addProperty("price", src.price)
        obj.addPropertyOrString("shop_id", src.shopId)
        obj.addPropertyOrString("customer_id", src.customerId)
        // technician_id uses the OrNull helper because technicianId can be null, as deserialize
        // shows when it builds techId.
        obj.addPropertyOrStringOrNull("technician_id", src.technicianId)
        obj.addProperty("is_wet", src.isWet)
        obj.addProperty("turns_on", src.turnsOn)
        obj.addProperty("is_damaged", src.isDamaged)
        obj.addProperty("sound_fails", src.soundFails)
        obj.addProperty("touch_fails", src.touchFails)
        obj.addProperty("charging_fails", src.chargingFails)
        obj.addProperty("image_uris_list", src.imageUrisList)
        obj.addProperty("customer_signature", src.customerSignature)
        obj.addProperty("unlock_password", src.unlockPassword)
        obj.addProperty("reception_date", src.receptionDate)
        obj.addProperty("service_fee_type", src.serviceFeeType)
        // When SupabaseManager.skipEstimatedDeliveryDateColumn is true, the key is left out
        // entirely rather than written as null, and deserialize then reads it back as an empty
        // string.
        if (!com.example.supabase.SupabaseManager.skipEstimatedDeliveryDateColumn) {
            obj.addProperty("estimated_delivery_date", src.estimatedDeliveryDate)
        }
        return obj
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): RepairOrder {
        val obj = json.asJsonObject
        // This reads title before description, the reverse of the plain path below. A packed
        // string in title therefore wins even when description holds plain text.
        val packedTitle = (obj.get("title") ?: obj.get("description"))?.let { if (it.isJsonNull) "" else it.asString } ?: ""
        
        var parsedOrderNumber = ""
        var parsedCreatedAt = ""
        var parsedUpfront = 0.0
        var parsedDesc = ""

        // A string counts as packed only if it starts with a bracket and contains the ]::[
        // separator. Serialize writes the description unchanged, so a user description with that
        // shape is also unpacked on the next read.
        if (packedTitle.startsWith("[") && packedTitle.contains("]::[")) {
            // Formato empaquetado: [numero]::[fecha]::[adelanto]::[descripcion]
            try {
                val parts = packedTitle.split("]::[")
                if (parts.size >= 4) {
                    parsedOrderNumber = parts[0].removePrefix("[")
                    parsedCreatedAt = parts[1]
                    parsedUpfront = parts[2].toDoubleOrNull() ?: 0.0
                    // Example: [A7]::[d]::[20.5]::[Screen] splits into four parts, giving number
                    // A7, date d, upfront 20.5 and description Screen. Any extra parts come from
                    // ]::[ inside the description and are joined back into it. A non-numeric third
                    // part leaves upfront at 0.0.
                    parsedDesc = parts.subList(3, parts.size).joinToString("]::[").removeSuffix("]")
                } else if (parts.size == 3) {
                    // Three parts carry no upfront amount, so the amount stays 0.0 and is later
                    // read from the upfront_payment column.
                    parsedOrderNumber = parts[0].removePrefix("[")
                    parsedCreatedAt = parts[1]
                    parsedDesc = parts[2].removeSuffix("]")
                } else if (parts.size == 2) {
                    // Two parts give only a number and a description, so the date is filled in
                    // below.
                    parsedOrderNumber = parts[0].removePrefix("[")
                    parsedDesc = parts[1].removeSuffix("]")
                }
            } catch (e: Exception) {
            }
        } else {
            parsedDesc = (obj.get("description") ?: obj.get("title"))?.let { if (it.isJsonNull) "" else it.asString } ?: ""
        }

        // Las columnas propias solo se usan si el formato empaquetado no aportó el valor
        if (parsedOrderNumber.isBlank()) {
            val orderNumberCol = (obj.get("order_number") ?: obj.get("orderNumber"))?.let { if (it.isJsonNull) "" else it.asString } ?: ""
            // A blank or missing order_number column yields OT- followed by the id read through
            // getSafeInt.
            parsedOrderNumber = if (orderNumberCol.isNotBlank()) orderNumberCol else "OT-${obj.get("id").getSafeInt()}"
        }
        if (parsedCreatedAt.isBlank()) {
            parsedCreatedAt = (obj.get("created_at") ?: obj.get("createdAt"))?.let { if (it.isJsonNull) "" else it.asString } ?: ""
            if (parsedCreatedAt.isBlank()) {
                // When there is no date anywhere, the current time is formatted with the default
                // locale. Reading the same JSON at different times therefore gives different
                // createdAt values.
                parsedCreatedAt = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(Date())
            }
        }
        // A packed upfront of exactly 0 is treated as absent, so the column is also checked in
        // that case.
        val upfront = if (parsedUpfront == 0.0) {
            (obj.get("upfront_payment") ?: obj.get("upfrontPayment"))?.let { if (it.isJsonNull) 0.0 else it.asDouble } ?: 0.0
        } else {
            parsedUpfront
        }

        // The first key that is present wins. A present JSON null is not a Kotlin null, so
        // technician_id: null stops the chain and yields null even when assigned_tech_id has a
        // value.
        val techId = (obj.get("technician_id")
            ?: obj.get("technicianId")
            ?: obj.get("assigned_tech_id")
            ?: obj.get("assignedTechId"))?.let { if (it.isJsonNull) null else it.getSafeInt() }

        // Every ?: chain skips only missing keys, never JSON nulls. The status, price and
        // serviceFeeType fields read a single key each, and turnsOn defaults to true.
        return RepairOrder(
            id = obj.get("id").getSafeInt(),
            orderNumber = parsedOrderNumber,
            shopId = (obj.get("shop_id") ?: obj.get("shopId")).getSafeInt(),
            customerId = (obj.get("customer_id") ?: obj.get("customerId")).getSafeInt(),
            technicianId = techId,
            status = obj.get("status")?.let { if (it.isJsonNull) "Pendiente" else it.asString } ?: "Pendiente",
            description = parsedDesc,
            price = obj.get("price")?.takeIf { !it.isJsonNull }?.asDouble ?: 0.0,
            upfrontPayment = upfront,
            createdAt = parsedCreatedAt,
            unlockPassword = (obj.get("unlock_password") ?: obj.get("unlockPassword"))?.let { if (it.isJsonNull) "" else it.asString } ?: "",
            isWet = (obj.get("is_wet") ?: obj.get("isWet"))?.let { if (it.isJsonNull) false else it.asBoolean } ?: false,
            turnsOn = (obj.get("turns_on") ?: obj.get("turnsOn"))?.let { if (it.isJsonNull) true else it.asBoolean } ?: true,
            isDamaged = (obj.get("is_damaged") ?: obj.get("isDamaged"))?.let { if (it.isJsonNull) false else it.asBoolean } ?: false,
            soundFails = (obj.get("sound_fails") ?: obj.get("soundFails"))?.let { if (it.isJsonNull) false else it.asBoolean } ?: false,
            touchFails = (obj.get("touch_fails") ?: obj.get("touchFails"))?.let { if (it.isJsonNull) false else it.asBoolean } ?: false,
            chargingFails = (obj.get("charging_fails") ?: obj.get("chargingFails"))?.takeIf { !it.isJsonNull }?.asBoolean ?: false,
            imageUrisList = (obj.get("image_uris_list") ?: obj.get("imageUrisList"))?.let { if (it.isJsonNull) "" else it.asString } ?: "",
            customerSignature = (obj.get("customer_signature") ?: obj.get("customerSignature"))?.let { if (it.isJsonNull) "" else it.asString } ?: "",
            receptionDate = (obj.get("reception_date") ?: obj.get("receptionDate"))?.let { if (it.isJsonNull) "" else it.asString } ?: "",
            estimatedDeliveryDate = (obj.get("estimated_delivery_date") ?: obj.get("estimatedDeliveryDate"))?.let { if (it.isJsonNull) "" else it.asString } ?: "",
            serviceFeeType = obj.get("service_fee_type")?.takeIf { !it.isJsonNull }?.asString ?: "Servicio Técnico"
        )
    }
}

/*
 * Defines the Room table row for a repair order, linking it by id to a shop, customer and optional
 * technician, and holding prices, device intake checks, and text fields for dates, images and
 * signature.
 */
package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

import com.google.gson.annotations.SerializedName

/**
 * Only id, orderNumber, shopId and customerId lack defaults, so an order can be built from those
 * four; Gson maps serviceFeeType to the key service_fee_type.
 */
@Entity(tableName = "repair_orders")
data class RepairOrder(
    @PrimaryKey val id: Int,
    val orderNumber: String,
    val shopId: Int,
    val customerId: Int,
    val technicianId: Int? = null,
    val status: String = "Pendiente",
    val description: String = "", // General description
    val price: Double = 0.0,
    val upfrontPayment: Double = 0.0,
    val createdAt: String = "",
    
    val unlockPassword: String = "",
    val isWet: Boolean = false,
    val turnsOn: Boolean = true,
    val isDamaged: Boolean = false,
    val soundFails: Boolean = false,
    val touchFails: Boolean = false,
    val chargingFails: Boolean = false,
    
    val imageUrisList: String = "",
    val customerSignature: String = "",
    val receptionDate: String = "",
    val estimatedDeliveryDate: String = "",

    @SerializedName("service_fee_type")
    val serviceFeeType: String = "Servicio Técnico"
)

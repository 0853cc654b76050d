/*
 * Room entity for the used_parts table, linking an order to one stock item and its quantity.
 */
package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "used_parts")
data class UsedPart(
    @PrimaryKey val id: Int,
    val orderId: Int,
    val orderNumber: String,
    val stockItemId: Int,
    val partName: String,
    val quantity: Int = 1,
    val assignedAt: String = ""
)

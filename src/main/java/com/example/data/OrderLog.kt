/*
 * Room row for order_logs, holding a note and createdAt string for an order, with an optional
 * technician id.
 */
package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "order_logs")
data class OrderLog(
    @PrimaryKey val id: Int,
    val orderId: Int,
    val technicianId: Int? = null,
    val note: String,
    val createdAt: String
)

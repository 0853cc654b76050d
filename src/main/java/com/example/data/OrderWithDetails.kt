/*
 * Room query result that joins a repair order with its customer and optional technician, each
 * matched by id.
 */
package com.example.data

import androidx.room.Embedded
import androidx.room.Relation

data class OrderWithDetails(
    @Embedded val order: RepairOrder,
    
    @Relation(parentColumn = "customerId", entityColumn = "id")
    val customer: Customer?,
    
    @Relation(parentColumn = "technicianId", entityColumn = "id")
    val technician: Technician? = null
)

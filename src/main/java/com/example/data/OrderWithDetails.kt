package com.example.data

/**
 * Customer is nullable, so an order can be shown without its customer; technician defaults to null
 * when unassigned.
 */
data class OrderWithDetails(
    val order: RepairOrder,
    
    val customer: Customer?,
    
    val technician: Technician? = null
)

package com.example.data

/**
 * Defaults let a part be built with only ids and name: one unit, empty assignment time.
 */
data class UsedPart(
    val id: Int,
    val orderId: Int,
    val orderNumber: String,
    val stockItemId: Int,
    val partName: String,
    val quantity: Int = 1,
    val assignedAt: String = ""
)

package com.example.data

/**
 * Each item belongs to one shop through shopId; price is a Double.
 */
data class StockItem(
    val id: Int,
    val shopId: Int,
    val name: String,
    val quantity: Int,
    val price: Double
)

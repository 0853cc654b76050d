package com.example.data

/**
 * Amount is a Double and type a free-form String; createdAt is text.
 */
data class ShopTransaction(
    val id: Int,
    val shopId: Int,
    val concept: String,
    val amount: Double,
    val type: String,
    val createdAt: String
)

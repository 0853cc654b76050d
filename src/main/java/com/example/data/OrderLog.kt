package com.example.data

data class OrderLog(
    val id: Int,
    val orderId: Int,
    val technicianId: Int? = null,
    val note: String,
    val createdAt: String
)

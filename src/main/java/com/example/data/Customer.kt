package com.example.data

import com.google.gson.annotations.SerializedName

data class Customer(
    val id: Int,
    val shopId: Int,
    val fullName: String,
    val lastName: String,
    val phone: String,
    val email: String,
    @SerializedName("dni_or_id")
    val dniOrId: String = ""
)

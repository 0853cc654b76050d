package com.example.data

/**
 * Specialty defaults to "General" and status to "Activo"; both are free-form Strings.
 */
data class Technician(
    val id: Int,
    val shopId: Int,
    val name: String,
    val lastName: String,
    val dni: String,
    val age: Int,
    val address: String,
    val phone: String,
    val email: String,
    val password: String,
    val specialty: String = "General",
    val status: String = "Activo"
)

/*
 * Room entity for technicians rows, each belonging to a shop via shopId and holding identity,
 * contact and login fields.
 */
package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * New technicians default to specialty General and status Activo.
 */
@Entity(tableName = "technicians")
data class Technician(
    @PrimaryKey val id: Int,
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

/*
 * Room row for the customers table, keyed by id and linked to a shop by shopId; in Gson JSON,
 * dniOrId is named dni_or_id and defaults to empty.
 */
package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

import com.google.gson.annotations.SerializedName

@Entity(tableName = "customers")
data class Customer(
    @PrimaryKey val id: Int,
    val shopId: Int,
    val fullName: String,
    val lastName: String,
    val phone: String,
    val email: String,
    @SerializedName("dni_or_id")
    val dniOrId: String = ""
)

/*
 * Room entity for the shops table: one row per shop, keyed by id, with profile, contact, login and
 * plan fields.
 */
package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Unset images stay null; plan limits default to 50 orders, 5 active orders and 2 technicians, and
 * the shop starts unsuspended.
 */
@Entity(tableName = "shops")
data class Shop(
    @PrimaryKey val id: Int,
    val name: String,
    val publicProfileName: String,
    val description: String,
    val locationText: String,
    val phone: String,
    val email: String,
    val password: String,
    val bannerImageUri: String? = null,
    val logoImageUri: String? = null,
    val planName: String = "Básico (Free)",
    val planDays: Int = 30,
    val locationMapsUrl: String = "",
    val maxOrders: Int = 50,
    val planRenewalDate: String = "30/06/2026",
    val isSuspended: Boolean = false,
    val maxTechnicians: Int = 2,
    val maxActiveOrders: Int = 5
)

/*
 * Room entity for shop_transactions rows, each linked to a shop only by its Int shopId field.
 */
package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "shop_transactions")
data class ShopTransaction(
    @PrimaryKey val id: Int,
    val shopId: Int,
    val concept: String,
    val amount: Double,
    val type: String,
    val createdAt: String
)

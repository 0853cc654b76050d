/*
 * Room entity for stock_items rows, each tied to a shop by shopId, with quantity and price.
 */
package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "stock_items")
data class StockItem(
    @PrimaryKey val id: Int,
    val shopId: Int,
    val name: String,
    val quantity: Int,
    val price: Double
)

/*
 * Builds the app's single Room database, the file "taller_database", over the eight entity tables
 * and hands out its DAO.
 */
package com.example.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [Shop::class, Technician::class, Customer::class, StockItem::class, RepairOrder::class, OrderLog::class, ShopTransaction::class, UsedPart::class],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun appDao(): AppDao

    companion object {
        @Volatile
        var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "taller_database")
                    .build().also { INSTANCE = it }
            }
    }
}

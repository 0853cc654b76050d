/*
 * Pairs a label with an income amount and an expense amount.
 */
package com.example.ui

data class DayFinanceData(
    val label: String,
    val income: Double,
    val expense: Double
)

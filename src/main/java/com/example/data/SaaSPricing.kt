/*
 * Pairs a plan code and a duration in months with a price.
 */
package com.example.data

data class SaaSPricing(
    val plan_code: String,
    val duration_months: Int,
    val price: Double
)

/*
 * Describes a subscription plan by id, name, price and description.
 */
package com.example.ui

data class SubscriptionPlan(
    val id: Int,
    val name: String,
    val price: Double,
    val description: String
)

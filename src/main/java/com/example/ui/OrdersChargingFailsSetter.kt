/*
 * Writes each received flag into the shared charging-failure state as it arrives.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class OrdersChargingFailsSetter(
    private val chargingFails: MutableState<Boolean>
) : (Boolean) -> Unit {

    override fun invoke(value: Boolean) {
        chargingFails.value = value
    }
}

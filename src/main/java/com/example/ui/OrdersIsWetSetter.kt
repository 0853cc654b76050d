/*
 * Writes each received flag into the shared wet-device state without changing it.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class OrdersIsWetSetter(
    private val isWet: MutableState<Boolean>
) : (Boolean) -> Unit {

    override fun invoke(value: Boolean) {
        isWet.value = value
    }
}

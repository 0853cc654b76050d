/*
 * Writes each received flag into the shared damaged-device state without changing it.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class OrdersIsDamagedSetter(
    private val isDamaged: MutableState<Boolean>
) : (Boolean) -> Unit {

    override fun invoke(value: Boolean) {
        isDamaged.value = value
    }
}

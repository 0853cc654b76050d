/*
 * Writes each received flag into the shared touch-failure state without changing it.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class OrdersTouchFailsSetter(
    private val touchFails: MutableState<Boolean>
) : (Boolean) -> Unit {

    override fun invoke(value: Boolean) {
        touchFails.value = value
    }
}

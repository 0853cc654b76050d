/*
 * Stores each value it receives as the new serial number in the shared state.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class OrdersSerialSetter(
    private val serial: MutableState<String>
) : (String) -> Unit {

    override fun invoke(value: String) {
        serial.value = value
    }
}

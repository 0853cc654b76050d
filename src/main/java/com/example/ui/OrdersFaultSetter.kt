/*
 * Stores each value it receives as the new fault description in the shared state.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class OrdersFaultSetter(
    private val fault: MutableState<String>
) : (String) -> Unit {

    override fun invoke(value: String) {
        fault.value = value
    }
}

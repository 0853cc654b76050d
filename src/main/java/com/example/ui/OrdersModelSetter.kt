/*
 * Stores each value it receives as the new model in the shared state.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class OrdersModelSetter(
    private val model: MutableState<String>
) : (String) -> Unit {

    override fun invoke(value: String) {
        model.value = value
    }
}

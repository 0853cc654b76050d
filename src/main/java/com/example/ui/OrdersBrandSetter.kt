/*
 * Stores each value it receives as the new brand in the shared state.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class OrdersBrandSetter(
    private val brand: MutableState<String>
) : (String) -> Unit {

    override fun invoke(value: String) {
        brand.value = value
    }
}

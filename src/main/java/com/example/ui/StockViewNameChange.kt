/*
 * Writes each edit of the name field into the shared name state.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class StockViewNameChange(private val name: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) { name.value = value }
}

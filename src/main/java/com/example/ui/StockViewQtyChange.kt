/*
 * Stores quantity field edits as raw text, which is parsed only when the item is added.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class StockViewQtyChange(private val qty: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) { qty.value = value }
}

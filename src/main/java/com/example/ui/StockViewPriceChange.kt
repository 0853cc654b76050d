/*
 * Stores each edit of the price field as raw, unparsed text in price.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class StockViewPriceChange(private val price: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) { price.value = value }
}

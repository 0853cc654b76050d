/*
 * Writes incoming price text unchanged into the shared state.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class PriceChangeAction(val priceStr: MutableState<String>) : Function1<String, Unit> {
  override fun invoke(value: String) {
    priceStr.value = value
  }
}

/*
 * Writes incoming upfront text unchanged into the shared state.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class UpfrontChangeAction(val upfrontStr: MutableState<String>) : Function1<String, Unit> {
  override fun invoke(value: String) {
    upfrontStr.value = value
  }
}

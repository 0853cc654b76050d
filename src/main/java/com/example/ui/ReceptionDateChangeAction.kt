/*
 * Writes incoming reception date text unchanged into the shared state.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class ReceptionDateChangeAction(val receptionDateStr: MutableState<String>) : Function1<String, Unit> {
  override fun invoke(value: String) {
    receptionDateStr.value = value
  }
}

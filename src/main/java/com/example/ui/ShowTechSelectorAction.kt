/*
 * Raises the shared flag for the technician selector dialog; nothing here lowers it.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class ShowTechSelectorAction(val showTechSelectorDialog: MutableState<Boolean>) : Function0<Unit> {
  override fun invoke() {
    showTechSelectorDialog.value = true
  }
}

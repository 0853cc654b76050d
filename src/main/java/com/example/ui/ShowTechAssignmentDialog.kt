/*
 * No-argument handler that writes true to the given admin tech-assignment dialog flag.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class ShowTechAssignmentDialog(
  private val showTechAssignmentDialogForAdmin: MutableState<Boolean>
) : () -> Unit {
  override fun invoke() {
    writeShowTechAssignmentDialogForAdmin(showTechAssignmentDialogForAdmin, true)
  }
}

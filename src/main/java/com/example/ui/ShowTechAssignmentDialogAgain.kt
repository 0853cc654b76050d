/*
 * Its body matches ShowTechAssignmentDialog: it writes true to whichever admin tech-assignment
 * flag it is given.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class ShowTechAssignmentDialogAgain(
  private val showTechAssignmentDialogForAdmin: MutableState<Boolean>
) : () -> Unit {
  override fun invoke() {
    writeShowTechAssignmentDialogForAdmin(showTechAssignmentDialogForAdmin, true)
  }
}

package com.example.ui

import androidx.compose.runtime.MutableState

/**
 * Closes the dialog without clearing the entered fields.
 */
class DismissRegisterStudentDialog(
    private val showRegisterStudentDialogDelegate: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() = setShowRegisterStudentDialog(showRegisterStudentDialogDelegate, false)
}

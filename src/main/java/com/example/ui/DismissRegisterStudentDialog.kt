/*
 * Callback that clears the register-student dialog flag, closing it without submitting.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class DismissRegisterStudentDialog(
    private val showRegisterStudentDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() = setShowRegisterStudentDialog(showRegisterStudentDialog, false)
}

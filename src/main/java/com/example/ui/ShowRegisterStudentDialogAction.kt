/*
 * Click action that opens the register-student dialog by setting its shared flag true.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class ShowRegisterStudentDialogAction(private val showRegisterStudentDialog: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        showRegisterStudentDialog.value = true
    }
}

/*
 * Click action that opens the edit-plans dialog by setting its shared flag true.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class ShowEditPlansDialogAction(private val showEditPlansDialog: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        showEditPlansDialog.value = true
    }
}

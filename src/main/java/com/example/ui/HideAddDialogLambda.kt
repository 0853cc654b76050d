/*
 * Hides the add dialog by setting the shared showAddDialog flag to false.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class HideAddDialogLambda(
    private val showAddDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showAddDialog.value = false
    }
}

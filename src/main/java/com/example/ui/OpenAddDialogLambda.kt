/*
 * Shows the add dialog by setting the shared showAddDialog flag to true.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class OpenAddDialogLambda(
    private val showAddDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showAddDialog.value = true
    }
}

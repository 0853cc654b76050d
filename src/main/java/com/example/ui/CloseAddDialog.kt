/*
 * Dismiss callback that hides the add dialog by clearing its shared visibility flag.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class CloseAddDialog(
    private val showAddDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showAddDialog.value = false
    }
}

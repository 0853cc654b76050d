/*
 * Sets the shared showAddDialog flag to true each time this no-argument callback is invoked.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class OpenAddTechnicianDialog(
    val showAddDialog: MutableState<Boolean>
) : Function0<Unit> {
    override operator fun invoke() {
        showAddDialog.value = true
    }
}

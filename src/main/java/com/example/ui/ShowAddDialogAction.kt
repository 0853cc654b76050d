/*
 * Sets showAddDialog to true when invoked, asking for the add dialog to be shown.
 */
package com.example.ui

class ShowAddDialogAction(
    private val showAddDialog: androidx.compose.runtime.MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        showAddDialog.value = true
    }
}

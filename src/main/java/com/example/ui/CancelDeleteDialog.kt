/*
 * Dismiss action that sets the delete-confirmation flag to false, leaving the selected shop as it
 * is.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class CancelDeleteDialog(
    private val showConfirmDelete: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        showConfirmDelete.value = false
    }
}

package com.example.ui

import androidx.compose.runtime.MutableState

/**
 * Action that sets the delete-confirmation flag to true; CancelDeleteDialog and DeleteShopConfirm
 * set it back to false.
 */
class ShowConfirmDeleteOpen(
    private val showConfirmDelete: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        showConfirmDelete.value = true
    }
}

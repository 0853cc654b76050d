/*
 * Turns the delete confirmation on by passing true and showDeleteConfirm to setShowDeleteConfirm.
 */
package com.example.ui

class ShowDeleteConfirmAction(
    private val showDeleteConfirm: androidx.compose.runtime.MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        setShowDeleteConfirm(showDeleteConfirm, true)
    }
}

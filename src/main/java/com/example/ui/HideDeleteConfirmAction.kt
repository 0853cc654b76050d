/*
 * Turns the delete confirmation off by passing false and showDeleteConfirm to
 * setShowDeleteConfirm.
 */
package com.example.ui

class HideDeleteConfirmAction(
    private val showDeleteConfirm: androidx.compose.runtime.MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        setShowDeleteConfirm(showDeleteConfirm, false)
    }
}

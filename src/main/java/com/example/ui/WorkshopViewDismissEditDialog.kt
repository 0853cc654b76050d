/*
 * No-argument callback that closes the profile edit dialog by passing false to
 * setWorkshopShowEditDialog.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class WorkshopViewDismissEditDialog(
    private val showEditDialog: MutableState<Boolean>
) : Function0<Unit> {
    override operator fun invoke() {
        setWorkshopShowEditDialog(showEditDialog, false)
    }
}

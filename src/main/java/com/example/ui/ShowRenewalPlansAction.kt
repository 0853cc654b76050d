/*
 * Opens the renewal plans dialog by setting its visibility flag to true.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class ShowRenewalPlansAction(
    private val showRenewalPlansDialogState: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        setShowRenewalPlansDialog(showRenewalPlansDialogState, true)
    }
}

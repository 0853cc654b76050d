/*
 * Opens the customer selection dialog by setting its shared visibility state to true.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class ShowCustomerDialogAction(
    private val showCustomerSelectionDialog: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        showCustomerSelectionDialog.value = true
    }
}

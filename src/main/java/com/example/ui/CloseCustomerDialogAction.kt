/*
 * Closes the customer selection dialog by setting its shared visibility state to false.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class CloseCustomerDialogAction(
    private val showCustomerSelectionDialog: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        showCustomerSelectionDialog.value = false
    }
}

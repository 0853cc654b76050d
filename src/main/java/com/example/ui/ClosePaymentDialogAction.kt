/*
 * Hides the payment dialog by writing false to the shared showAddPaymentDialog state.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class ClosePaymentDialogAction(private val showAddPaymentDialog: MutableState<Boolean>) :
    () -> Unit {

    override operator fun invoke(): Unit {
        showAddPaymentDialog.value = false
    }
}

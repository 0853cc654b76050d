/*
 * Resets the dialog's selected invoice to null when invoked with no arguments.
 */
package com.example.ui

import androidx.compose.runtime.MutableState
import com.example.data.OrderWithDetails

internal class ClearActiveInvoiceAction(
    private val activeInvoiceForDialogState: MutableState<OrderWithDetails?>,
) : Function0<Unit> {
    override fun invoke() {
        setActiveInvoiceForDialog(activeInvoiceForDialogState, null)
    }
}

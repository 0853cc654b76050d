/*
 * Stores the invoice it receives as the dialog's active invoice, so one instance can serve every
 * item of a list.
 */
package com.example.ui

import androidx.compose.runtime.MutableState
import com.example.data.OrderWithDetails

internal class InvoiceSelectLambda(
    private val activeInvoiceForDialogState: MutableState<OrderWithDetails?>,
) : Function1<OrderWithDetails, Unit> {
    override fun invoke(invoiceItem: OrderWithDetails) {
        setActiveInvoiceForDialog(activeInvoiceForDialogState, invoiceItem)
    }
}

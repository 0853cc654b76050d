/*
 * Prints a ticket through PdfReportGenerator, passing only the context and the order number.
 */
package com.example.ui

import android.content.Context
import com.example.data.OrderWithDetails

internal class PrintTicketAction(
    private val context: Context,
    private val invoiceItem: OrderWithDetails,
) : Function0<Unit> {
    override fun invoke() {
        PdfReportGenerator.printTicket(context, invoiceItem.order.orderNumber)
    }
}

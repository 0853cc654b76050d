package com.example.ui

import android.content.Context
import com.example.data.OrderWithDetails

/**
 * Prints a ticket for the order, identified only by its order number.
 */
internal class PrintTicketAction(
  private val context: Context,
  private val item: OrderWithDetails
) : () -> Unit {
  override fun invoke() {
    PdfReportGenerator.printTicket(context, item.order.orderNumber)
  }
}

/*
 * Binds one order to the invoice callback so it can serve as a no-argument click handler.
 */
package com.example.ui

import com.example.data.OrderWithDetails

internal class InvoiceClickAction(
  private val onInvoiceClick: (OrderWithDetails) -> Unit,
  private val item: OrderWithDetails
) : () -> Unit {
  override fun invoke() {
    onInvoiceClick.invoke(item)
  }
}

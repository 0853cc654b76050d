/*
 * Click handler that prepares the payment input dialog for one order.
 */
package com.example.ui

import androidx.compose.runtime.MutableState
import com.example.data.OrderWithDetails

internal class OpenPaymentInputAction(
  private val item: OrderWithDetails,
  private val paymentAmountText: MutableState<String>,
  private val showPaymentInputDialog: MutableState<OrderWithDetails?>
) : () -> Unit {
  override fun invoke() {
    // The amount text is emptied before the dialog state is set to this order, so any earlier
    // entry is cleared first.
    writePaymentAmountText(paymentAmountText, "")
    writeShowPaymentInputDialog(showPaymentInputDialog, item)
  }
}

/*
 * Resets the payment-dialog state to null; the list's pay button is what puts an order into it.
 */
package com.example.ui

import androidx.compose.runtime.MutableState
import com.example.data.OrderWithDetails

internal class FinanceViewDismissPaymentDialog(
    private val showBillingPaymentInputDialog: MutableState<OrderWithDetails?>
) : Function0<Unit> {
    override fun invoke() {
                            showBillingPaymentInputDialog.value = null
    }
}

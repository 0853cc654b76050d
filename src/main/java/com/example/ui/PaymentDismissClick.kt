/*
 * Closes the payment dialog by clearing the state that holds the order it is showing.
 */
package com.example.ui

import androidx.compose.runtime.MutableState
import com.example.data.OrderWithDetails

internal class PaymentDismissClick(
    private val showPaymentInputDialog: MutableState<OrderWithDetails?>
) : () -> Unit {
    override fun invoke() {
        showPaymentInputDialog.value = null
    }
}

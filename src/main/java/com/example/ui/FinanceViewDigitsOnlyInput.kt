/*
 * Removes every non-digit character from the typed text before storing it, so "1.500,50" becomes
 * "150050".
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class FinanceViewDigitsOnlyInput(
    private val billingPaymentAmountText: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(input: String) {
                            billingPaymentAmountText.value = input.filter { it.isDigit() }
    }
}

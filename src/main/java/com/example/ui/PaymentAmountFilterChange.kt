/*
 * Keeps only the digit characters of the typed text, so "12.5a" is stored as "125".
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class PaymentAmountFilterChange(
    private val paymentAmountText: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        paymentAmountText.value = value.filter { char -> char.isDigit() }
    }
}

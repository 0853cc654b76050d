/*
 * Stores only the digits of each text change; for example "1,250.5" becomes "12505".
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class PaymentAmountFilter(private val paymentAmountText: MutableState<String>) : (String) -> Unit {

    override operator fun invoke(value: String): Unit {
        paymentAmountText.value =
            value.filter { it.isDigit() }
    }
}

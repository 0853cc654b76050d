package com.example.ui

import androidx.compose.runtime.MutableState

internal class PaymentAmountFilter(private val paymentAmountText: MutableState<String>) : (String) -> Unit {

    override operator fun invoke(it: String): Unit {
        // Keeps digit characters only, so "12.50" becomes "1250" and signs are dropped.
        paymentAmountText.value =
            it.filter(filter@ { return@filter it.isDigit() })
    }
}

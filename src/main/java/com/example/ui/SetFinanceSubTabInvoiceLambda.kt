/*
 * Switches the finance sub-tab by writing "invoice" into financeSubTab.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class SetFinanceSubTabInvoiceLambda(
    private val financeSubTab: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        financeSubTab.value = "invoice"
    }
}

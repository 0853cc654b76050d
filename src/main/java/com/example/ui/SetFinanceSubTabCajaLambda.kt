/*
 * Switches the finance sub-tab by writing "caja" into financeSubTab.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class SetFinanceSubTabCajaLambda(
    private val financeSubTab: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        financeSubTab.value = "caja"
    }
}

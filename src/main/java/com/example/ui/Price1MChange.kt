/*
 * Callback storing the raw 1-month price text; SavePlanPrices parses and checks it only on save.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class Price1MChange(
    private val price1M: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        price1M.value = value
    }
}

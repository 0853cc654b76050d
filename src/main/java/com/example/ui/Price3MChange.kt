/*
 * Callback storing the raw 3-month price text; SavePlanPrices parses and checks it only on save.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class Price3MChange(
    private val price3M: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        price3M.value = value
    }
}

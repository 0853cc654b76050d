/*
 * Writes the id fixed at construction into selectedPeriod each time it is invoked.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class SelectPeriodLambda(
    private val id: String,
    private val selectedPeriod: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        selectedPeriod.value = id
    }
}

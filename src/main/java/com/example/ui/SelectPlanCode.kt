package com.example.ui

import androidx.compose.runtime.MutableState

/**
 * Action that makes its fixed plan code the selected one, which SavePlanPrices saves under.
 */
class SelectPlanCode(
    private val code: String,
    private val selectedPlanCode: MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
        selectedPlanCode.value = code
    }
}

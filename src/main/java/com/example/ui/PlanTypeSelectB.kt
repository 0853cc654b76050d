/*
 * Sets the shared plan type state to the plan code given at construction, just as PlanTypeSelectA
 * does.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class PlanTypeSelectB(
    private val planCode: String,
    private val planType: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        planType.value = planCode
    }
}

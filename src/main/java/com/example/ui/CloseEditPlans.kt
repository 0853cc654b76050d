/*
 * Action that sets the plan-editing dialog flag to false without saving any of the entered prices.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class CloseEditPlans(
    private val showEditPlansDialog: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        showEditPlansDialog.value = false
    }
}

/*
 * Marks the movement type as "Egreso" by writing it into selectedType.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class SelectExpenseTypeLambda(
    private val selectedType: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        selectedType.value = "Egreso"
    }
}

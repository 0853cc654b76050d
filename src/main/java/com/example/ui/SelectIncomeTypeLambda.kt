/*
 * Marks the movement type as "Ingreso" by writing it into selectedType.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class SelectIncomeTypeLambda(
    private val selectedType: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        selectedType.value = "Ingreso"
    }
}

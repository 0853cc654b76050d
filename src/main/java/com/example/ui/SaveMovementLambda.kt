/*
 * Validates the concept and amount fields and saves them through the view model with the selected
 * type. It then closes the dialog and shows a confirmation toast.
 */
package com.example.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

class SaveMovementLambda(
    private val context: Context,
    private val viewModel: TechLogViewModel,
    private val amountStr: MutableState<String>,
    private val concept: MutableState<String>,
    private val selectedType: MutableState<String>,
    private val showAddDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Unparseable text becomes 0.0 and fails the positive check. So input like "abc" or "-5"
        // shows the error toast and leaves the dialog open.
        val amount = amountStr.value.toDoubleOrNull() ?: 0.0
        if (concept.value.isNotEmpty() && amount > 0) {
            viewModel.addTransaction(concept.value, amount, selectedType.value)
            showAddDialog.value = false
            Toast.makeText(context, "Movimiento de caja guardado con éxito.", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(context, "Debe completar concepto y monto válido.", Toast.LENGTH_SHORT).show()
        }
    }
}

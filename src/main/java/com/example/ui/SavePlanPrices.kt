package com.example.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

class SavePlanPrices(
    private val context: Context,
    private val viewModel: TechLogViewModel,
    private val price1M: MutableState<String>,
    private val price3M: MutableState<String>,
    private val price6M: MutableState<String>,
    private val price12M: MutableState<String>,
    private val selectedPlanCode: MutableState<String>,
    private val showEditPlansDialog: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        val p1 = price1M.value.toDoubleOrNull()
        val p3 = price3M.value.toDoubleOrNull()
        val p6 = price6M.value.toDoubleOrNull()
        val p12 = price12M.value.toDoubleOrNull()
        
        // All four prices must parse and be non-negative before any is sent, so a bad field never
        // leaves the plan partly updated.
        if (p1 != null && !(p1 < 0.0) && p3 != null && !(p3 < 0.0) && p6 != null && !(p6 < 0.0) && p12 != null && !(p12 < 0.0)) {
            // Each duration in months (1, 3, 6, 12) is saved separately under the currently
            // selected plan code.
            viewModel.updateSaaSPriceBySuperAdmin(selectedPlanCode.value, 1, p1)
            viewModel.updateSaaSPriceBySuperAdmin(selectedPlanCode.value, 3, p3)
            viewModel.updateSaaSPriceBySuperAdmin(selectedPlanCode.value, 6, p6)
            viewModel.updateSaaSPriceBySuperAdmin(selectedPlanCode.value, 12, p12)
            Toast.makeText(context, "¡Precios guardados con éxito!", Toast.LENGTH_SHORT).show()
            // The dialog stays open on invalid input, so the entered values remain editable.
            showEditPlansDialog.value = false
        } else {
            Toast.makeText(context, "Por favor ingrese precios numéricos válidos (mayores o iguales a 0)", Toast.LENGTH_SHORT).show()
        }
    }
}

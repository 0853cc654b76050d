/*
 * Save action for the plan price editor. It parses the four price texts as doubles. Only when all
 * four parse and none is negative does it send one update per duration (1, 3, 6 and 12 months)
 * under the selected plan code, show a success toast and close the dialog. Otherwise nothing is
 * sent and the dialog stays open.
 */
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
        val parsed1M = price1M.value.toDoubleOrNull()
        val parsed3M = price3M.value.toDoubleOrNull()
        val parsed6M = price6M.value.toDoubleOrNull()
        val parsed12M = price12M.value.toDoubleOrNull()
        
        // Zero is accepted: for example, 0, 9.99, 25 and 40 all pass, while -1 or the comma form
        // 12,5 fails, and then no price is updated.
        if (parsed1M != null && !(parsed1M < 0.0) && parsed3M != null && !(parsed3M < 0.0) && parsed6M != null && !(parsed6M < 0.0) && parsed12M != null && !(parsed12M < 0.0)) {
            viewModel.updateSaaSPriceBySuperAdmin(selectedPlanCode.value, 1, parsed1M)
            viewModel.updateSaaSPriceBySuperAdmin(selectedPlanCode.value, 3, parsed3M)
            viewModel.updateSaaSPriceBySuperAdmin(selectedPlanCode.value, 6, parsed6M)
            viewModel.updateSaaSPriceBySuperAdmin(selectedPlanCode.value, 12, parsed12M)
            Toast.makeText(context, "¡Precios guardados con éxito!", Toast.LENGTH_SHORT).show()
            showEditPlansDialog.value = false
        } else {
            Toast.makeText(context, "Por favor ingrese precios numéricos válidos (mayores o iguales a 0)", Toast.LENGTH_SHORT).show()
        }
    }
}

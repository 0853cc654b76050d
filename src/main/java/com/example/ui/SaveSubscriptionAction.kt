/*
 * Asks the view model to renew the target shop's subscription using the current plan type, month
 * count and day input, then clears the plan-editing selection and shows a success toast.
 */
package com.example.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.Shop

class SaveSubscriptionAction(
    private val viewModel: TechLogViewModel,
    private val targetShop: Shop,
    private val context: Context,
    private val customDaysInput: MutableState<String>,
    private val planType: MutableState<String>,
    private val selectedDurationMonths: MutableState<Int>,
    private val selectedShopToEditPlan: MutableState<Shop?>
) : () -> Unit {
    override fun invoke() {
        // Text that is not an integer falls back to 30 days, so an empty field or "abc" gives 30
        // and "45" gives 45.
        val finalDays = customDaysInput.value.toIntOrNull() ?: 30
        viewModel.renewShopSubscriptionBySuperAdmin(
            targetShop.id,
            planType.value,
            selectedDurationMonths.value,
            finalDays
        )
        selectedShopToEditPlan.value = null
        Toast.makeText(context, "Suscripción asignada exitosamente en Supabase.", Toast.LENGTH_SHORT).show()
    }
}

/*
 * Closes any plan-editing selection by setting the shared shop state to null.
 */
package com.example.ui

import androidx.compose.runtime.MutableState
import com.example.data.Shop

class ClearSelectedShopToEditPlanAction(
    private val selectedShopToEditPlan: MutableState<Shop?>
) : () -> Unit {
    override fun invoke() {
        selectedShopToEditPlan.value = null
    }
}

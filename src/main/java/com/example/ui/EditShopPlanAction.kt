/*
 * Puts the captured shop into the shared plan-editing state, replacing any earlier selection.
 */
package com.example.ui

import androidx.compose.runtime.MutableState
import com.example.data.Shop

class EditShopPlanAction(
    private val shop: Shop,
    private val selectedShopToEditPlan: MutableState<Shop?>
) : () -> Unit {
    override fun invoke() {
        selectedShopToEditPlan.value = shop
    }
}

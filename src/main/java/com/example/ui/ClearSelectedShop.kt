/*
 * Action that sets the selected shop to null, the same reset that the save and delete actions
 * perform after they finish.
 */
package com.example.ui

import androidx.compose.runtime.MutableState
import com.example.data.Shop

class ClearSelectedShop(
    private val selectedShopToEditData: MutableState<Shop?>
) : Function0<Unit> {
    override fun invoke() {
        selectedShopToEditData.value = null
    }
}

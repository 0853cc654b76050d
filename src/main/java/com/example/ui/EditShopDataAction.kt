/*
 * Puts the captured shop into the shared data-editing state, replacing any shop selected before.
 */
package com.example.ui

import androidx.compose.runtime.MutableState
import com.example.data.Shop

class EditShopDataAction(
    private val shop: Shop,
    private val selectedShopToEditData: MutableState<Shop?>
) : () -> Unit {
    override fun invoke() {
        selectedShopToEditData.value = shop
    }
}

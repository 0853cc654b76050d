/*
 * Closes the shop edit dialog by clearing the shared state that holds the shop being edited.
 */
package com.example.ui

import androidx.compose.runtime.MutableState
import com.example.data.Shop

internal class ShopDialogDismissAction(
    private val showEditShopDataDialog: MutableState<Shop?>
) : () -> Unit {
    override fun invoke() {
        showEditShopDataDialog.value = null
    }
}

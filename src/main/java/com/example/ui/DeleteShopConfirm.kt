/*
 * Confirm action for removing a shop: it asks the view model to delete the shop by its id, then
 * closes the confirmation, clears the selected shop and shows a short toast.
 */
package com.example.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.Shop

class DeleteShopConfirm(
    private val viewModel: TechLogViewModel,
    private val targetShop: Shop,
    private val context: Context,
    private val showConfirmDelete: MutableState<Boolean>,
    private val selectedShopToEditData: MutableState<Shop?>
) : Function0<Unit> {
    override fun invoke() {
        viewModel.deleteShopBySuperAdmin(targetShop.id)
        showConfirmDelete.value = false
        selectedShopToEditData.value = null
        Toast.makeText(context, "Taller eliminado correctamente.", Toast.LENGTH_SHORT).show()
    }
}

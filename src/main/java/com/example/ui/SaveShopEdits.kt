/*
 * Save action for the shop edit form. When name, email and password are non-blank, it sends the
 * edited fields to the view model under the shop's id and applies the suspension flag. It then
 * clears the selection and shows a success toast. Otherwise it only shows a toast.
 */
package com.example.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.Shop

class SaveShopEdits(
    private val context: Context,
    private val viewModel: TechLogViewModel,
    private val targetShop: Shop,
    private val name: MutableState<String>,
    private val email: MutableState<String>,
    private val password: MutableState<String>,
    private val address: MutableState<String>,
    private val phone: MutableState<String>,
    private val isSuspended: MutableState<Boolean>,
    private val selectedShopToEditData: MutableState<Shop?>
) : Function0<Unit> {
    override fun invoke() {
        // Address and phone may be blank: a blank phone still saves, but a whitespace-only email
        // blocks the whole save.
        if (name.value.isNotBlank() && email.value.isNotBlank() && password.value.isNotBlank()) {
            viewModel.updateShopDataBySuperAdmin(
                targetShop.id,
                name.value,
                address.value,
                phone.value,
                email.value,
                password.value
            )
            // Suspension is sent as a separate call after the data update, with the switch's
            // current value even if unchanged.
            viewModel.toggleSuspensionBySuperAdmin(targetShop.id, isSuspended.value)
            selectedShopToEditData.value = null
            Toast.makeText(context, "Datos actualizados con éxito.", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(context, "Por favor complete los campos obligatorios.", Toast.LENGTH_SHORT).show()
        }
    }
}

/*
 * Saves the shop edit dialog when it is invoked. If both the shop name and the public name are
 * non-empty, it merges the edited description with the social data from the shop's stored
 * description. It then passes all fields to the view model, closes the dialog and shows a
 * confirmation toast. Otherwise it only shows an error toast and leaves the dialog open.
 */
package com.example.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.Shop

internal class ShopSaveAction(
    private val context: Context,
    private val targetShop: Shop,
    private val viewModel: TechLogViewModel,
    private val shopName: MutableState<String>,
    private val profileName: MutableState<String>,
    private val description: MutableState<String>,
    private val address: MutableState<String>,
    private val phone: MutableState<String>,
    private val email: MutableState<String>,
    private val password: MutableState<String>,
    private val gpsUrl: MutableState<String>,
    private val showEditShopDataDialog: MutableState<Shop?>
) : () -> Unit {
    override fun invoke() {
        // isNotEmpty accepts a name made only of spaces. The other fields, including password, may
        // be empty.
        if (shopName.value.isNotEmpty() && profileName.value.isNotEmpty()) {
            // The social data is parsed from targetShop's stored description, not from the edited
            // text. It is then combined with the edited description to form the value that is
            // saved.
            val socials = ShopSocialsHelper.parseSocials(targetShop.description)
            val raw = ShopSocialsHelper.buildRawDescription(description.value, socials)
            viewModel.updateShopData(
                shopName.value,
                profileName.value,
                raw,
                address.value,
                phone.value,
                email.value,
                password.value,
                gpsUrl.value
            )
            // Setting the state to null closes the dialog, as the dismiss action does.
            showEditShopDataDialog.value = null
            Toast.makeText(context, "Taller guardado correctamente local y en la nube.", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(context, "Nombre del taller y nombre público son obligatorios.", Toast.LENGTH_SHORT).show()
        }
    }
}

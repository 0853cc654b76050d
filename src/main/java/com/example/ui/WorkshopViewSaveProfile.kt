/*
 * Saves the profile edit dialog. It first checks that the required fields are filled. It then
 * rebuilds the stored description from the edited text and the social links already held in the
 * shop, and sends every field to the view model in one update. On success it closes the dialog; on
 * failure it only shows a toast.
 */
package com.example.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.data.Shop

internal class WorkshopViewSaveProfile(
    private val context: Context,
    private val shop: Shop,
    private val viewModel: TechLogViewModel,
    private val name: MutableState<String>,
    private val profileName: MutableState<String>,
    private val description: MutableState<String>,
    private val address: MutableState<String>,
    private val phone: MutableState<String>,
    private val email: MutableState<String>,
    private val password: MutableState<String>,
    private val mapsUrl: MutableState<String>,
    private val showEditDialog: MutableState<Boolean>
) : Function0<Unit> {
    override operator fun invoke() {
        // Both name and profile ID must contain non-whitespace text; a value like "  " fails,
        // leaves the dialog open and saves nothing.
        if (workshopName(name).isNotBlank() && workshopProfileName(profileName).isNotBlank()) {
            // Social links are taken from the shop's current stored description, not from this
            // dialog, so editing the description keeps the saved links.
            val existingSocials = ShopSocialsHelper.parseSocials(shop.description)
            val finalDescription = ShopSocialsHelper.buildRawDescription(workshopDescription(description), existingSocials)
            
            viewModel.updateShopData(
                newName = workshopName(name),
                newPublicProfileName = workshopProfileName(profileName),
                newDescription = finalDescription,
                newLocationText = workshopAddress(address),
                newPhone = workshopPhone(phone),
                newEmail = workshopEmail(email),
                newPassword = workshopPassword(password),
                newLocationMapsUrl = workshopMapsUrl(mapsUrl)
            )
            // The dialog is closed only after the update call returns, and success is reported
            // without waiting for any result from the view model.
            setWorkshopShowEditDialog(showEditDialog, false)
            android.widget.Toast.makeText(context, "Perfil de taller guardado con éxito.", android.widget.Toast.LENGTH_SHORT).show()
        } else {
            // Nothing is written and the dialog stays open, so the user can correct the fields.
            android.widget.Toast.makeText(context, "Nombre y ID de perfil son requeridos", android.widget.Toast.LENGTH_SHORT).show()
        }
    }
}

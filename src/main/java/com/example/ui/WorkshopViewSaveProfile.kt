package com.example.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.data.Shop

/**
 * Saves the edited shop profile. Name and public profile ID are required; the other fields are
 * saved as typed.
 */
internal class WorkshopViewSaveProfile(
    private val context: Context,
    private val shop: Shop,
    private val viewModel: TechLogViewModel,
    private val nameDelegate: MutableState<String>,
    private val profileNameDelegate: MutableState<String>,
    private val descriptionDelegate: MutableState<String>,
    private val addressDelegate: MutableState<String>,
    private val phoneDelegate: MutableState<String>,
    private val emailDelegate: MutableState<String>,
    private val passwordDelegate: MutableState<String>,
    private val mapsUrlDelegate: MutableState<String>,
    private val showEditDialogDelegate: MutableState<Boolean>
) : Function0<Unit> {
    override operator fun invoke() {
        // Blank or whitespace-only name or profile ID aborts with a toast, and the dialog stays
        // open.
        if (workshopName(nameDelegate).isNotBlank() && workshopProfileName(profileNameDelegate).isNotBlank()) {
            // Socials live inside the stored description, so they are read from the saved shop
            // before the text is replaced.
            val existingSocials = ShopSocialsHelper.parseSocials(shop.description)
            // Re-embeds the existing socials so editing the description here never drops them.
            val finalDescription = ShopSocialsHelper.buildRawDescription(workshopDescription(descriptionDelegate), existingSocials)
            
            viewModel.updateShopData(
                newName = workshopName(nameDelegate),
                newPublicProfileName = workshopProfileName(profileNameDelegate),
                newDescription = finalDescription,
                newLocationText = workshopAddress(addressDelegate),
                newPhone = workshopPhone(phoneDelegate),
                newEmail = workshopEmail(emailDelegate),
                newPassword = workshopPassword(passwordDelegate),
                newLocationMapsUrl = workshopMapsUrl(mapsUrlDelegate)
            )
            // The dialog closes right after the update call, before any result of the save is
            // known.
            setWorkshopShowEditDialog(showEditDialogDelegate, false)
            android.widget.Toast.makeText(context, "Perfil de taller guardado con éxito.", android.widget.Toast.LENGTH_SHORT).show()
        } else {
            android.widget.Toast.makeText(context, "Nombre y ID de perfil son requeridos", android.widget.Toast.LENGTH_SHORT).show()
        }
    }
}

/*
 * Saves the social links dialog. It trims the four link fields and combines them with the shop's
 * description text, stripped of its old links. It then resends every other shop field unchanged in
 * one view model update, closes the dialog and confirms with a toast. No field is validated, so
 * blank links are saved as empty strings.
 */
package com.example.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.data.Shop

internal class WorkshopViewSaveSocials(
    private val shop: Shop,
    private val viewModel: TechLogViewModel,
    private val context: Context,
    private val fbUrl: MutableState<String>,
    private val igUrl: MutableState<String>,
    private val tkUrl: MutableState<String>,
    private val xUrl: MutableState<String>,
    private val showEditSocialsDialog: MutableState<Boolean>
) : Function0<Unit> {
    override operator fun invoke() {
        // Trimming means a value of spaces only is stored as an empty string; " x.com/a " becomes
        // "x.com/a".
        val newSocials = ShopSocials(
            facebook = workshopFbUrl(fbUrl).trim(),
            instagram = workshopIgUrl(igUrl).trim(),
            tiktok = workshopTkUrl(tkUrl).trim(),
            x = workshopXUrl(xUrl).trim()
        )
        // Strips the old socials first so they are replaced rather than duplicated; a missing
        // description stays empty rather than becoming the display placeholder.
        val cleanDesc = ShopSocialsHelper.getCleanDescription(shop.description, fallback = "")
        val updatedRawDescription = ShopSocialsHelper.buildRawDescription(cleanDesc, newSocials)
        
        // updateShopData takes every field, so the other values are copied from the shop that was
        // current when this callback was created.
        viewModel.updateShopData(
            newName = shop.name,
            newPublicProfileName = shop.publicProfileName,
            newDescription = updatedRawDescription,
            newLocationText = shop.locationText,
            newPhone = shop.phone,
            newEmail = shop.email,
            newPassword = shop.password,
            newLocationMapsUrl = shop.locationMapsUrl
        )
        // The dialog closes unconditionally after the update call, with no error path here.
        setWorkshopShowEditSocials(showEditSocialsDialog, false)
        android.widget.Toast.makeText(context, "Enlaces de redes guardados con éxito.", android.widget.Toast.LENGTH_SHORT).show()
    }
}

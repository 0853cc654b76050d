/*
 * Handles the result of a banner upload: on success it shows a toast and stores the returned url
 * as bannerImageUri on a copy of the shop being edited.
 */
package com.example.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.data.Shop

internal class BannerUploadResultCallback(
    private val context: Context,
    private val showEditShopDataDialogState: MutableState<Shop?>,
) : Function2<Boolean, String, Unit> {
    override fun invoke(success: Boolean, url: String) {
        if (success) {
            android.widget.Toast.makeText(context, "¡Portada actualizada en el servidor!", android.widget.Toast.LENGTH_SHORT).show()
            // If no shop is being edited, the safe call yields null and null is written back.
            setShowEditShopDataDialog(showEditShopDataDialogState, showEditShopDataValue(showEditShopDataDialogState)?.copy(bannerImageUri = url))
        } else {
            android.widget.Toast.makeText(context, "Error al actualizar portada.", android.widget.Toast.LENGTH_SHORT).show()
        }
    }
}

/*
 * Handles a photo-picker upload result. On success with a URL, it saves the image for targetId
 * through the view model and appends the URL to the technician part of the selected order's image
 * list. It then republishes a copied order so the dialog shows the new image. Otherwise only an
 * error toast appears.
 */
package com.example.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.OrderWithDetails

internal class TechDetailPhotoPickerUploadResult(private val viewModel: TechLogViewModel, private val targetId: Int, private val context: Context, private val showStatusUpdateSelector: MutableState<OrderWithDetails?>) : Function2<Boolean, String?, Unit> {
    override fun invoke(success: Boolean, url: String?) {
        if (success && url != null) {
            viewModel.updateOrderTechImage(targetId, url)
            val selectedOrder = showStatusUpdateSelector.value
            var details: OrderWithDetails? = null
            if (selectedOrder != null) {
                val curUris = selectedOrder.order.imageUrisList
                // Technician images follow the ";TECH;" marker and are joined with '|'
                val newUris = if (curUris.contains(";TECH;")) {
                    val split = curUris.split(";TECH;")
                    val clientPart = split[0]
                    val oldTechPart = split[1]
                    // A blank technician part takes the URL alone, so "a.jpg;TECH;" becomes
                    // "a.jpg;TECH;u", while "a.jpg;TECH;t1" becomes "a.jpg;TECH;t1|u".
                    val newTechPart = if (oldTechPart.isBlank()) url else "$oldTechPart|$url"
                    "$clientPart;TECH;$newTechPart"
                } else {
                    // With no marker, any client URIs stay in front, and an empty list yields
                    // ";TECH;u".
                    val prefix = if (curUris.isBlank()) "" else curUris
                    "$prefix;TECH;$url"
                }
                details = selectedOrder.copy(order = selectedOrder.order.copy(imageUrisList = newUris))
            }
            // The state stays null when no order was selected.
            showStatusUpdateSelector.value = details
            Toast.makeText(context, "¡Foto técnica cargada exitosamente!", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(context, "Error al subir la imagen técnica.", Toast.LENGTH_SHORT).show()
        }
    }
}

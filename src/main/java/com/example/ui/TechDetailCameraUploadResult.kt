package com.example.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.OrderWithDetails

/**
 * Upload callback (camera or gallery) that stores the new technician image and appends it to the
 * order shown in the status selector, keeping the dialog's image list in step.
 */
internal class TechDetailCameraUploadResult(private val viewModel: TechLogViewModel, private val targetId: Int, private val context: Context, private val showStatusUpdateSelector: MutableState<OrderWithDetails?>) : Function2<Boolean, String?, Unit> {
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
                    // Example: "a;TECH;b" plus url c gives "a;TECH;b|c"; an empty tech part takes
                    // the url alone, with no leading '|'.
                    val newTechPart = if (oldTechPart.isBlank()) url else "$oldTechPart|$url"
                    "$clientPart;TECH;$newTechPart"
                } else {
                    // With no marker yet, "x" becomes "x;TECH;url" and an empty list becomes
                    // ";TECH;url".
                    val prefix = if (curUris.isBlank()) "" else curUris
                    "$prefix;TECH;$url"
                }
                details = selectedOrder.copy(order = selectedOrder.order.copy(imageUrisList = newUris))
            }
            // When no order was shown, this writes null and the selector stays closed.
            showStatusUpdateSelector.value = details
            Toast.makeText(context, "¡Foto técnica cargada exitosamente!", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(context, "Error al subir la imagen técnica.", Toast.LENGTH_SHORT).show()
        }
    }
}

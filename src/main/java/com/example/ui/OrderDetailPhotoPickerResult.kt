package com.example.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.OrderWithDetails

/**
 * Handles the picker upload result by saving the URL and updating the open detail view.
 */
internal class OrderDetailPhotoPickerResult(
    private val viewModel: TechLogViewModel,
    private val targetId: Int,
    private val context: Context,
    private val showEditStatusDetails: MutableState<OrderWithDetails?>
) : (Boolean, String?) -> Unit {
    override fun invoke(success: Boolean, url: String?) {
        // A success flag without a URL counts as a failure.
        if (success && url != null) {
            viewModel.updateOrderImage(targetId, url)
            val current = showEditStatusDetails.value
            showEditStatusDetails.value = if (current != null) {
                val currentList = current.order.imageUrisList
                // Image URLs are kept pipe-separated, e.g. "a" plus "b" becomes "a|b"; an empty
                // list yields just the URL. The photo joins the order's photos, before any
                // ";TECH;" part: "a;TECH;t" plus "b" becomes "a|b;TECH;t".
                val orderPart = currentList.substringBefore(";TECH;")
                val newList = (if (orderPart.isNotBlank()) "$orderPart|$url" else url) + currentList.substring(orderPart.length)
                current.copy(order = current.order.copy(imageUrisList = newList))
            } else null
            Toast.makeText(context, "¡Foto de O.T. cargada exitosamente en el servidor!", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(context, "Error al subir la imagen.", Toast.LENGTH_SHORT).show()
        }
    }
}

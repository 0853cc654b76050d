/*
 * Deletes one technician photo through the view model, then patches the order held in
 * showStatusUpdateSelector so the open selector drops that photo at once, and shows a toast.
 */
package com.example.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.OrderWithDetails

internal class RemoveTechImageAction(
    private val viewModel: TechLogViewModel,
    private val target: OrderWithDetails,
    private val imgUrl: String,
    private val context: Context,
    private val showStatusUpdateSelector: MutableState<OrderWithDetails?>,
) : Function0<Unit> {
    override operator fun invoke() {
        viewModel.removeOrderTechImage(target.order.id, imgUrl)
        val currentWrapper = showStatusUpdateSelector.value
        showStatusUpdateSelector.value = if (currentWrapper != null) {
            // Technician images follow the ";TECH;" marker as a '|' separated list
            val updatedListStr = currentWrapper.order.imageUrisList.substringAfter(";TECH;")
                .split("|").filter { it != imgUrl && it.isNotBlank() }.joinToString("|")
            // Without the marker, substringBefore returns the whole string, so the list is left
            // unchanged; for example, removing "x" from "a|b;TECH;x|y" gives "a|b;TECH;y".
            val orderImagesPart = currentWrapper.order.imageUrisList.substringBefore(";TECH;")
            currentWrapper.copy(
                order = currentWrapper.order.copy(imageUrisList = if (orderImagesPart == currentWrapper.order.imageUrisList) currentWrapper.order.imageUrisList else "$orderImagesPart;TECH;$updatedListStr")
            )
        } else {
            // If no selector is open, the state stays null.
            null
        }
        Toast.makeText(context, "Foto técnica eliminada.", Toast.LENGTH_SHORT).show()
    }
}

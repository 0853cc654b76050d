/*
 * Handles the URL produced by location detection. It stores the URL in the maps field, shows a
 * long toast, and then opens a fixed maps search in a separate activity. The search query is
 * constant and does not use the received URL.
 */
package com.example.ui

import android.content.Context
import androidx.compose.runtime.MutableState

internal class WorkshopViewMapsUrlDetected(
    private val context: Context,
    private val mapsUrl: MutableState<String>
) : Function1<String, Unit> {
    override operator fun invoke(url: String) {
        // The field is updated before the launch is attempted, so the URL is kept even if no app
        // can open the map.
        setWorkshopMapsUrl(mapsUrl, url)
        android.widget.Toast.makeText(context, "Ubicación registrada. Abriendo Google Maps...", android.widget.Toast.LENGTH_LONG).show()
        try {
            val mapIntent = android.content.Intent(
                android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse("https://www.google.com/maps/search/?api=1&query=taller+de+reparacion+de+celulares")
            )
            // NEW_TASK is needed when the Context may not be an Activity, since starting an
            // activity from another context without it throws.
            mapIntent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(mapIntent)
        } catch (e: Exception) {
            android.widget.Toast.makeText(context, "No se pudo abrir Google Maps: ${e.localizedMessage}", android.widget.Toast.LENGTH_SHORT).show()
        }
    }
}

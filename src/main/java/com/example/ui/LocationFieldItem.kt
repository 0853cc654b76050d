/*
 * Renders a location field with a GPS detect button below it, and both write to one shared string
 * state. Typing goes through GpsUrlChangeHandler. The button asks the view model to detect and
 * save a location, and its callback writes the returned URL into the same state. After that write,
 * the callback shows a toast and launches a fixed Google Maps search, reporting any launch failure
 * with a second toast.
 */
package com.example.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.ui.theme.NeonPurple
import com.example.ui.theme.TextWhite

/**
 * The LazyItemScope receiver limits calls to lazy list item blocks; the body uses none of its
 * members.
 */
@Composable
fun LazyItemScope.LocationFieldItem(
    gpsUrl: MutableState<String>,
    viewModel: TechLogViewModel,
    context: Context
) {
    Column {
        CustomTextField(
            value = gpsUrl.value,
            onValueChange = GpsUrlChangeHandler(gpsUrl),
            label = "Coordenadas o Enlace de Google Maps",
            placeholder = "Indique enlace o detecte via GPS..."
        )
        Spacer(Modifier.height(6.dp))
        Button(
            onClick = {
                // Stores the detected location, then opens Google Maps with a repair shop search
                viewModel.detectAndSaveGPSLocation { url: String ->
                    gpsUrl.value = url
                    Toast.makeText(context, "Ubicación registrada. Abriendo Google Maps...", Toast.LENGTH_LONG).show()
                    try {
                        // The map URI is constant and does not include the detected URL, so Maps
                        // opens a text search for phone repair shops rather than the saved point.
                        val mapIntent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://www.google.com/maps/search/?api=1&query=taller+de+reparacion+de+celulares")
                        )
                        // Needed because the passed context may not be an Activity, and starting
                        // an activity from a non-Activity context without this flag throws.
                        mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(mapIntent)
                    } catch (e: Exception) {
                        // Reached when startActivity throws, for example when no installed app
                        // handles the view intent; the detected URL stays saved in the state
                        // either way.
                        Toast.makeText(
                            context,
                            "No se pudo abrir Google Maps: " + e.localizedMessage,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            },
            colors = ButtonDefaults.buttonColors(
                containerColor = NeonPurple,
                contentColor = TextWhite
            ),
            shape = RoundedCornerShape(8.dp),
            modifier = Modifier.fillMaxWidth()
        ) {
            Icon(
                imageVector = Icons.Default.LocationOn,
                contentDescription = "Detectar Ubicación Actual",
                modifier = Modifier.size(18.dp),
                tint = TextWhite
            )
            Spacer(Modifier.width(6.dp))
            Text(
                text = "Detectar Ubicación Actual",
                style = MaterialTheme.typography.bodyMedium,
                color = TextWhite
            )
        }
    }
}

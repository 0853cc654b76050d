/*
 * Renders the icon and label of the intake photo button as a RowScope extension, so it can only be
 * called inside a Row's content. The count comes from the shared MutableState holding the picked
 * Uris, so changing that list recomposes the label.
 */
package com.example.ui

import android.net.Uri
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Content of the "add intake photo" button, showing how many of the 5 photos are already picked
internal class OrdersViewPhotoButton(val multipleOrderImageUris: MutableState<List<Uri>>) {
    @Composable
    operator fun RowScope.invoke() {
        // A null content description marks the icon as decorative, since the text beside it
        // carries the meaning.
        androidx.compose.material3.Icon(androidx.compose.material.icons.Icons.Default.PhotoCamera, null, modifier = Modifier.size(16.dp))
        Spacer(modifier = Modifier.width(6.dp))
        // Reading .value here ties recomposition to the list; for example, 3 picked Uris shows
        // (3/5).
        Text("Añadir Foto de Ingreso (${multipleOrderImageUris.value.size}/5)", fontSize = 11.sp)
    }
}

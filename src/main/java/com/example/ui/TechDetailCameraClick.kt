/*
 * Click handler for the technician detail photo that hides its source chooser, gets a temporary
 * image Uri and launches the camera contract with it, showing a toast if either step throws.
 */
package com.example.ui

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class TechDetailCameraClick(
    private val context: Context,
    private val techDetailCameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    private val showTechPhotoSourceChooser: MutableState<Boolean>,
    private val tempCameraUri: MutableState<Uri?>
) : () -> Unit {
    override fun invoke() {
        showTechPhotoSourceChooser.value = false
        try {
            val uri = createTempImageUri(context)
            // Stored before launch, so the shared state already holds the target Uri when the
            // camera result comes back.
            tempCameraUri.value = uri
            techDetailCameraLauncher.launch(uri)
        } catch (e: Exception) {
            Toast.makeText(context, "Error al preparar la cámara.", Toast.LENGTH_SHORT).show()
        }
    }
}

/*
 * Click handler for the order detail screen that hides the photo source chooser, gets a temporary
 * image Uri and launches the camera contract with it, showing a toast if either step throws.
 */
package com.example.ui

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class OrderDetailCameraClick(
    private val context: Context,
    private val orderDetailCameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    private val showEditPhotoSourceChooser: MutableState<Boolean>,
    private val tempCameraUri: MutableState<Uri?>
) : () -> Unit {
    override fun invoke() {
        showEditPhotoSourceChooser.value = false
        try {
            val uri = createTempImageUri(context)
            // Stored before launch, so the shared state already holds the target Uri when the
            // camera result comes back.
            tempCameraUri.value = uri
            orderDetailCameraLauncher.launch(uri)
        } catch (e: Exception) {
            Toast.makeText(context, "Error al preparar la cámara.", Toast.LENGTH_SHORT).show()
        }
    }
}

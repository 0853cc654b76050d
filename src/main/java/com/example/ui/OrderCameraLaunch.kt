/*
 * Returns a handler that closes the photo source chooser, creates a temporary image Uri, saves it
 * in shared state and launches the camera with it, showing a toast if any step throws.
 */
package com.example.ui

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

fun OrderCameraLaunch(
    context: Context,
    orderCameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    showCreatePhotoSourceChooser: MutableState<Boolean>,
    tempCameraUri: MutableState<Uri?>
): () -> Unit {
    return {
        showCreatePhotoSourceChooser.value = false
        try {
            val uri = createTempImageUri(context)
            // Stored before launching because the launcher only reports a Boolean, so the photo's
            // Uri must be read from this state afterwards.
            tempCameraUri.value = uri
            orderCameraLauncher.launch(uri)
        } catch (e: Exception) {
            Toast.makeText(context, "Error al preparar la cámara.", Toast.LENGTH_SHORT).show()
        }
    }
}

/*
 * Click handler that hides the technician photo source chooser and opens the launcher's content
 * picker filtered to images by MIME type.
 */
package com.example.ui

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class TechDetailPhotoPickerClick(
    private val techDetailPhotoPicker: ManagedActivityResultLauncher<String, Uri?>,
    private val showTechPhotoSourceChooser: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showTechPhotoSourceChooser.value = false
        techDetailPhotoPicker.launch("image/*")
    }
}

/*
 * Click handler that hides the order detail photo source chooser and opens the launcher's content
 * picker filtered to images by MIME type.
 */
package com.example.ui

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class OrderDetailPhotoPickerClick(
    private val orderDetailPhotoPicker: ManagedActivityResultLauncher<String, Uri?>,
    private val showEditPhotoSourceChooser: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showEditPhotoSourceChooser.value = false
        orderDetailPhotoPicker.launch("image/*")
    }
}

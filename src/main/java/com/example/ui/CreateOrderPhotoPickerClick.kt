/*
 * Click handler that hides the create-order photo source chooser and opens the launcher's content
 * picker filtered to images by MIME type.
 */
package com.example.ui

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class CreateOrderPhotoPickerClick(
    private val orderPhotoPicker: ManagedActivityResultLauncher<String, Uri?>,
    private val showCreatePhotoSourceChooser: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showCreatePhotoSourceChooser.value = false
        orderPhotoPicker.launch("image/*")
    }
}

/*
 * Hides the photo zoom view by clearing its shared photo list to null.
 */
package com.example.ui

class ClosePhotoZoomAction(
    private val showPhotoZoomList: androidx.compose.runtime.MutableState<List<String>?>
) : () -> Unit {
    override fun invoke() {
        showPhotoZoomList.value = null
    }
}

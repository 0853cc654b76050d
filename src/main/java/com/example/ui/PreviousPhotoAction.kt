/*
 * Moves the shared zoom photo index back by one.
 */
package com.example.ui

class PreviousPhotoAction(
    private val showPhotoZoomIndex: androidx.compose.runtime.MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        showPhotoZoomIndex.value--
    }
}

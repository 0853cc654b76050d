/*
 * Moves the shared zoom photo index forward by one.
 */
package com.example.ui

class NextPhotoAction(
    private val showPhotoZoomIndex: androidx.compose.runtime.MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        showPhotoZoomIndex.value++
    }
}

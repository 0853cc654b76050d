/*
 * Turns the horizontal drag total into at most one photo step on release, then zeroes it for the
 * next swipe.
 */
package com.example.ui

class PhotoSwipeEndAction(
    private val photos: List<String>,
    private val dragOffsetX: androidx.compose.runtime.MutableState<Float>,
    private val showPhotoZoomIndex: androidx.compose.runtime.MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        // Beyond 150 px in either direction, the index steps within the list bounds; for example,
        // +200 at index 0 stays 0.
        if (dragOffsetX.value > 150f) {
            if (showPhotoZoomIndex.value > 0) showPhotoZoomIndex.value--
        } else if (dragOffsetX.value < -150f) {
            if (showPhotoZoomIndex.value < photos.size - 1) showPhotoZoomIndex.value++
        }
        dragOffsetX.value = 0f
    }
}

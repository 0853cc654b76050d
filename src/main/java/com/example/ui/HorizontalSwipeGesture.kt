/*
 * Picks a drag detector based on the current zoom. Above scale 1, any drag pans the image through
 * DragPanGesture. Otherwise, horizontal drags add up in dragOffsetX through
 * DragHorizontalAmountAction, and PhotoSwipeEndAction turns that total into a photo index step on
 * release.
 */
package com.example.ui

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.ui.geometry.Offset

/**
 * Detects horizontal swipe pan drags to navigate photos or panning.
 */
class HorizontalSwipeGesture(
    private val scale: androidx.compose.runtime.MutableState<Float>,
    private val offset: androidx.compose.runtime.MutableState<Offset>,
    private val photos: List<String>,
    private val dragOffsetX: androidx.compose.runtime.MutableState<Float>,
    private val showPhotoZoomIndex: androidx.compose.runtime.MutableState<Int>
) : suspend (androidx.compose.ui.input.pointer.PointerInputScope) -> Unit {
    override suspend fun invoke(scope: androidx.compose.ui.input.pointer.PointerInputScope) {
        // Scale is read once when invoke starts, so switching between panning and swiping needs
        // invoke to run again.
        if (scale.value > 1f) {
            scope.detectDragGestures(
                onDrag = DragPanGesture(offset)
            )
        } else {
            scope.detectHorizontalDragGestures(
                onDragEnd = PhotoSwipeEndAction(photos, dragOffsetX, showPhotoZoomIndex),
                onHorizontalDrag = DragHorizontalAmountAction(dragOffsetX)
            )
        }
    }
}

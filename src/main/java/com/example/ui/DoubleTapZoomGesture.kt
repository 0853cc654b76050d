/*
 * Attaches a double-tap detector to a pointer input scope and passes each double tap to
 * ZoomToggleAction, which switches the shared scale and offset states between zoomed and unzoomed.
 */
package com.example.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.geometry.Offset

/**
 * Detects the double tap to toggle zoom scale.
 */
class DoubleTapZoomGesture(
    private val scale: androidx.compose.runtime.MutableState<Float>,
    private val offset: androidx.compose.runtime.MutableState<Offset>
) : suspend (androidx.compose.ui.input.pointer.PointerInputScope) -> Unit {
    override suspend fun invoke(scope: androidx.compose.ui.input.pointer.PointerInputScope) {
        scope.detectTapGestures(
            onDoubleTap = ZoomToggleAction(scale, offset)
        )
    }
}

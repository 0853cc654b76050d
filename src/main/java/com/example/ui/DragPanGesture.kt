/*
 * Pans a zoomed image by adding each drag delta to the shared offset state, consuming the change
 * so other detectors skip it.
 */
package com.example.ui

import androidx.compose.ui.geometry.Offset

class DragPanGesture(
    private val offset: androidx.compose.runtime.MutableState<Offset>
) : (androidx.compose.ui.input.pointer.PointerInputChange, Offset) -> Unit {
    override fun invoke(change: androidx.compose.ui.input.pointer.PointerInputChange, dragAmount: Offset) {
        change.consume()
        offset.value = offset.value + dragAmount
    }
}

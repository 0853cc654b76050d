/*
 * Adds each horizontal drag step to a shared running total, which PhotoSwipeEndAction reads on
 * release to decide whether to change photo.
 */
package com.example.ui

class DragHorizontalAmountAction(
    private val dragOffsetX: androidx.compose.runtime.MutableState<Float>
) : (androidx.compose.ui.input.pointer.PointerInputChange, Float) -> Unit {
    override fun invoke(change: androidx.compose.ui.input.pointer.PointerInputChange, dragAmount: Float) {
        // Consuming the change stops other gesture handlers from also reacting to this drag.
        change.consume()
        dragOffsetX.value += dragAmount
    }
}

/*
 * Feeds drag gestures into the signature list: the touch-down offset on drag start, then each
 * pointer position while dragging, all strokes in one list.
 */
package com.example.ui

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.detectSignatureDrag(tempPoints: MutableState<List<Offset>>) {
    detectDragGestures(
        onDragStart = { offset ->
            addSignaturePoint(tempPoints, offset)
        },
        onDrag = { change, dragAmount ->
            addSignatureDragPoint(tempPoints, change, dragAmount)
        }
    )
}

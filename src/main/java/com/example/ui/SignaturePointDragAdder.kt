/*
 * Stores each drag position and consumes the change, so enclosing handlers such as a scrolling
 * list do not also act on it.
 */
package com.example.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange

fun addSignatureDragPoint(tempPoints: MutableState<List<Offset>>, change: PointerInputChange, dragAmount: Offset) {
    change.consume()
    tempPoints.value = tempPoints.value + change.position
}

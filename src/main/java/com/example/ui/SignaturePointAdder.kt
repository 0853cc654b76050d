/*
 * Appends by assigning a new list, so Compose sees the change and redraws.
 */
package com.example.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

fun addSignaturePoint(tempPoints: MutableState<List<Offset>>, offset: Offset) {
    tempPoints.value = tempPoints.value + offset
}

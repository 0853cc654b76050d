package com.example.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

/**
 * Replaces the list with an empty one, which erases every stroke on the next draw.
 */
fun clearSignaturePoints(tempPoints: MutableState<List<Offset>>) {
    tempPoints.value = emptyList()
}

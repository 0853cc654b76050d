package com.example.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

fun drawSignature(drawScope: DrawScope, tempPoints: MutableState<List<Offset>>) {
    // With fewer than two points there is no pair, so nothing is drawn.
    if (tempPoints.value.size > 1) {
        for (i in 0 until tempPoints.value.size - 1) {
            try {
                val start = tempPoints.value[i]
                val end = tempPoints.value[i + 1]
                val dist = (start - end).getDistance()
                // Only connect points that lie close together
                if (dist < 120f) {
                    drawScope.drawLine(
                        color = Color.Black,
                        start = start,
                        end = end,
                        strokeWidth = 6f
                    )
                }
            } catch (e: Exception) { }
        }
    }
}

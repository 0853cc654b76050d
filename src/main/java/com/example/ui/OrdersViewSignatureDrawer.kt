/*
 * Draws the captured signature onto the DrawScope it is given, as straight black segments between
 * consecutive stored points.
 */
package com.example.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

internal class OrdersViewSignatureDrawer(val signaturePoints: MutableState<List<Offset>>)

internal operator fun OrdersViewSignatureDrawer.invoke(canvas: DrawScope) {
    /**
     * With fewer than two points there is no segment, so nothing is drawn.
     */
    if (signaturePoints.value.size > 1) {
        for (i in 0 until signaturePoints.value.size - 1) {
            try {
                val start = signaturePoints.value[i]
                val end = signaturePoints.value[i + 1]
                // Segments of 120 px or more are skipped so that separate strokes are not joined;
                // for example, (0,0)→(100,0) is drawn but (0,0)→(200,0) is not.
                if ((start - end).getDistance() < 120f) { // No dibujar líneas gigantes de salto
                    canvas.drawLine(Color.Black, start, end, 5f)
                }
            } catch (_: Exception) {}
        }
    }
}

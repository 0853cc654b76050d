/*
 * Draws the line that joins the selected unlock-pattern dots onto a canvas. It reads the shared
 * list of selected dot indices and the shared grid size. Each index is turned into a row and
 * column, then into the dot's centre in dp, and finally into pixels. Segments are joined in the
 * order the dots were picked.
 */
package com.example.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import com.example.ui.theme.NeonCyan

class OrdersPatternCanvas(
    private val selectedPatternDots: MutableState<List<Int>>,
    private val unlockPatternSize: MutableState<Int>
) : (DrawScope) -> Unit {

    override fun invoke(canvas: DrawScope) {
        // A path needs at least two dots to make a segment, so with zero or one dot nothing is
        // drawn.
        if (selectedPatternDots.value.size > 1) {
            val path = Path()
            // Grid of 40dp dots with 8dp gaps; scale dp positions to the canvas width
            val totalGridDp = (unlockPatternSize.value * 40f) + ((unlockPatternSize.value - 1) * 8f)
            // For example, a grid size of 3 gives 3*40 + 2*8 = 136dp, and a canvas 272px wide then
            // gives 2px per dp. The y axis uses this same width-based scale.
            val pxPerDp = canvas.size.width / totalGridDp

            selectedPatternDots.value.forEachIndexed { index, dot ->
                val row = dot / unlockPatternSize.value
                val col = dot % unlockPatternSize.value

                // Center of the dot: cell pitch 48dp, half dot 20dp
                val xDp = (col * 48f) + 20f
                // With a grid size of 3, dot 5 is centred at x = 2*48 + 20 = 116dp and y = 1*48 +
                // 20 = 68dp, which at 2px per dp is (232px, 136px).
                val yDp = (row * 48f) + 20f

                val xPx = xDp * pxPerDp
                val yPx = yDp * pxPerDp

                // The first selected dot starts the path, and each later dot adds a straight
                // segment from the one before it.
                if (index == 0) {
                    path.moveTo(xPx, yPx)
                } else {
                    path.lineTo(xPx, yPx)
                }
            }

            // The stroke width of 12 is in pixels, not dp, so it does not change with the canvas
            // scale.
            canvas.drawPath(
                path = path,
                color = NeonCyan.copy(alpha = 0.75f),
                style = Stroke(
                    width = 12f,
                    cap = StrokeCap.Round,
                    join = StrokeJoin.Round
                )
            )
        }
    }
}

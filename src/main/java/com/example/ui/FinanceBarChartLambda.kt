/*
 * Draws a grouped bar chart into a Compose DrawScope: four faint horizontal grid lines, then one
 * income bar and one expense bar per chartData entry, scaled against maxVal. Groups run left to
 * right with 18dp gaps and fill the canvas width, and bars grow up from the bottom edge. A zero or
 * negative value, or any value when maxVal is not positive, is drawn as a translucent 3dp stub.
 */
package com.example.ui

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import com.example.ui.theme.statusGreen
import com.example.ui.theme.statusRed
import com.example.ui.theme.textGray

class FinanceBarChartLambda(
    private val chartData: List<DayFinanceData>,
    private val maxVal: Double
) : (DrawScope) -> Unit {
    override fun invoke(canvas: DrawScope) {
        with(canvas) {
            val canvasWidth = canvas.size.width
            val canvasHeight = canvas.size.height
            val bottomPadding = 0f
            val topPadding = 10f
            // With topPadding 10 and a canvas 110px tall, chartHeight is 100.
            val chartHeight = canvasHeight - bottomPadding - topPadding

            // Draw subtle background grid lines
            val numHLines = 4
            for (i in 0 until numHLines) {
                // Lines are chartHeight/3 apart, from topPadding down to the bottom edge. For
                // chartHeight 100 they fall at y 10, 43.3, 76.7 and 110.
                val y = topPadding + (chartHeight / (numHLines - 1)) * i
                canvas.drawLine(
                    color = textGray.copy(alpha = 0.08f),
                    start = Offset(0f, y),
                    end = Offset(canvasWidth, y),
                    strokeWidth = 1f
                )
            }

            val groupCount = chartData.size
            val spacingBetweenGroups = 18.dp.toPx()
            // At density 1, a width of 400 with 7 groups gives (400 - 6*18)/7 ≈ 41.7px per group
            // and barWidth ≈ 17.9px. With empty chartData the loop below draws nothing.
            val groupWidth = (canvasWidth - (groupCount - 1) * spacingBetweenGroups) / groupCount
            val barWidth = (groupWidth / 2) - 3.dp.toPx()

            chartData.forEachIndexed { index, dayData ->
                val groupStartX = index * (groupWidth + spacingBetweenGroups)

                // Income bar (Green)
                val incomeHeight = if (maxVal > 0.0) ((dayData.income / maxVal) * chartHeight).toFloat() else 0f
                // Income 50 against maxVal 200, with chartHeight 100, gives a 25px bar.
                if (incomeHeight > 0f) {
                    val yIncome = canvasHeight - bottomPadding - incomeHeight
                    canvas.drawRoundRect(
                        color = statusGreen,
                        topLeft = Offset(groupStartX, yIncome),
                        size = Size(barWidth, incomeHeight),
                        cornerRadius = CornerRadius(3.dp.toPx(), 3.dp.toPx())
                    )
                } else {
                    canvas.drawRoundRect(
                        color = statusGreen.copy(alpha = 0.15f),
                        topLeft = Offset(groupStartX, canvasHeight - bottomPadding - 3.dp.toPx()),
                        size = Size(barWidth, 3.dp.toPx()),
                        cornerRadius = CornerRadius(1.dp.toPx(), 1.dp.toPx())
                    )
                }

                // Expense bar (Red)
                val expenseHeight = if (maxVal > 0.0) ((dayData.expense / maxVal) * chartHeight).toFloat() else 0f
                // A 3dp gap separates the two bars, so each group spans groupWidth minus 3dp.
                val expenseStartX = groupStartX + barWidth + 3.dp.toPx()
                if (expenseHeight > 0f) {
                    val yExpense = canvasHeight - bottomPadding - expenseHeight
                    canvas.drawRoundRect(
                        color = statusRed,
                        topLeft = Offset(expenseStartX, yExpense),
                        size = Size(barWidth, expenseHeight),
                        cornerRadius = CornerRadius(3.dp.toPx(), 3.dp.toPx())
                    )
                } else {
                    canvas.drawRoundRect(
                        color = statusRed.copy(alpha = 0.15f),
                        topLeft = Offset(expenseStartX, canvasHeight - bottomPadding - 3.dp.toPx()),
                        size = Size(barWidth, 3.dp.toPx()),
                        cornerRadius = CornerRadius(1.dp.toPx(), 1.dp.toPx())
                    )
                }
            }
        }
    }
}

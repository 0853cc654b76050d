/*
 * Draws a captured signature on a canvas that fills its box, with a status label over it. The
 * label is a centered gray prompt while the point list is empty, and a small green tag in the
 * bottom-end corner once it holds any point. The point list is shared MutableState, so code that
 * replaces it, such as the clear helpers, changes what appears here on the next recomposition.
 */
package com.example.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.statusGreen

/**
 * Muestra la firma digital y si ya fue registrada.
 */
class OrdersViewSignatureContent(
    private val signaturePoints: MutableState<List<Offset>>
) {

    @Composable
    operator fun ColumnScope.invoke() {
        Box(
            modifier = Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // remember has no keys, so this lambda is made once and keeps the signaturePoints
            // holder from the first composition; each draw pass builds a new drawer from that
            // holder.
            val onDraw: DrawScope.() -> Unit = remember { { OrdersViewSignatureDrawer(signaturePoints)(this) } }
            Canvas(modifier = Modifier.fillMaxSize(), onDraw = onDraw)

            // Reading value here subscribes this scope, so adding the first point or clearing the
            // list switches labels.
            if (signaturePoints.value.isEmpty()) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "\u270d\ufe0f Presiona aqu\u00ed para firmar a pantalla completa",
                        color = Color.Gray,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            } else {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(6.dp),
                    contentAlignment = Alignment.BottomEnd
                ) {
                    Text(
                        text = "Firma Registrada",
                        color = statusGreen,
                        fontWeight = FontWeight.Bold,
                        fontSize = 9.sp,
                        modifier = Modifier
                            .background(Color.White.copy(alpha = 0.8f))
                            .padding(2.dp)
                    )
                }
            }
        }
    }
}

/*
 * Draws the signature on a full-size canvas, collecting points from drags and redrawing whenever
 * tempPoints changes.
 */
package com.example.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput

@Composable
fun SignatureCanvasCard(tempPoints: MutableState<List<Offset>>) {
    Canvas(
        modifier = Modifier
            .fillMaxSize()
            .pointerInput(Unit) {
                // Keyed on Unit, so the drag detector starts once and keeps running across
                // recompositions.
                detectSignatureDrag(tempPoints)
            },
        onDraw = {
            drawSignature(this, tempPoints)
        }
    )
}

/*
 * Empties a shared list of signature points, either through a callable object that fits any () ->
 * Unit callback or through a plain function.
 */
package com.example.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

/**
 * Limpia los puntos de la firma digital.
 */
class ClearSignaturePointsAction(private val signaturePoints: MutableState<List<Offset>>) : () -> Unit {

    override operator fun invoke() {
        signaturePoints.value = emptyList()
    }
}

fun clearSignaturePoints(tempPoints: MutableState<List<Offset>>) {
    tempPoints.value = emptyList()
}

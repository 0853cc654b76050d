package com.example.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

/**
 * Limpia los puntos de la firma digital.
 */
class ClearSignaturePointsAction(private val signaturePoints: MutableState<List<Offset>>) : () -> Unit {

    override operator fun invoke() {
        // Replacing the list, not mutating it, notifies readers and brings back the
        // empty-signature hint.
        signaturePoints.value = emptyList()
    }
}

/*
 * Commits a signature drawn in the full-screen dialog. The temporary points become the saved
 * signature points, the dialog flag is turned off, and a short toast confirms it.
 */
package com.example.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.ui.geometry.Offset

class SignatureConfirmAction(
    private val context: Context,
    private val tempPoints: androidx.compose.runtime.MutableState<List<Offset>>,
    private val signaturePoints: androidx.compose.runtime.MutableState<List<Offset>>,
    private val showFullScreenSignatureDialog: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Copies the list reference from tempPoints; no per-point copy is made.
        signaturePoints.value = tempPoints.value
        showFullScreenSignatureDialog.value = false
        Toast.makeText(context, "Firma registrada.", Toast.LENGTH_SHORT).show()
    }
}

/*
 * Reports the outcome of creating a repair order. On success it closes the add dialog by clearing
 * its state and shows a short toast. On failure it shows the given error, or a default message, as
 * a long toast.
 */
package com.example.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

class CreateOrderResultHandler(
    private val context: Context,
    private val showAddDialogState: MutableState<Boolean>,
) : (Boolean, String?) -> Unit {
    override fun invoke(success: Boolean, error: String?) {
        if (success) {
            showAddDialogState.value = false
            Toast.makeText(context, "¡O.T. Creada con éxito con múltiples fotos!", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(context, error ?: "Error al crear la orden.", Toast.LENGTH_LONG).show()
        }
    }
}

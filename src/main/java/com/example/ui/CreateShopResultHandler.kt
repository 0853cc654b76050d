/*
 * Receives the outcome of a shop-creation request. On success it clears the shared dialog flag and
 * confirms with a toast; on failure it leaves the dialog open and shows the error.
 */
package com.example.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

class CreateShopResultHandler(
    private val context: Context,
    private val showCreateShopDialog: MutableState<Boolean>
) : (Boolean, String?) -> Unit {
    override fun invoke(success: Boolean, error: String?) {
        if (success) {
            setShowCreateShopDialog(showCreateShopDialog, false)
            Toast.makeText(context, "¡Sucursal y Administrador registrados con éxito en el servidor de autenticación!", Toast.LENGTH_LONG).show()
        } else {
            // A null error is rendered by the string template as the text "null".
            Toast.makeText(context, "Fallo al registrar en el servidor de autenticación: $error", Toast.LENGTH_LONG).show()
        }
    }
}

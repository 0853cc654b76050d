/*
 * Handles the result of a logo upload: on success it shows a toast and writes back a copy of the
 * shop being edited with the returned url as logoImageUri.
 */
package com.example.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.data.Shop

internal class LogoUploadResultCallback(
    private val context: Context,
    private val showEditShopDataDialogState: MutableState<Shop?>,
) : Function2<Boolean, String, Unit> {
    /**
     * Mirrors the banner callback but sets logoImageUri; on failure the edited shop is left untouched.
     */
    override fun invoke(success: Boolean, url: String) {
        if (success) {
            android.widget.Toast.makeText(context, "¡Logo actualizado en el servidor!", android.widget.Toast.LENGTH_SHORT).show()
            // The copy is built from the dialog value at the moment of the call, so fields edited
            // earlier are kept; when no shop is open, null is written.
            setShowEditShopDataDialog(
                showEditShopDataDialogState,
                showEditShopDataValue(showEditShopDataDialogState)?.copy(logoImageUri = url),
            )
        } else {
            android.widget.Toast.makeText(context, "Error al actualizar logo.", android.widget.Toast.LENGTH_SHORT).show()
        }
    }
}

/*
 * When invoked, launches an update check in the given coroutine scope with a toast first; a
 * non-null result gets no toast here, and a null one is explained by reading UpdateManager's
 * shared state.
 */
package com.example.ui

import android.content.Context
import android.widget.Toast
import com.example.updater.UpdateManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CheckForUpdatesAction(
    private val saasScope: CoroutineScope,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        saasScope.launch {
            Toast.makeText(context, "Verificando nueva versión...", Toast.LENGTH_SHORT).show()
            val meta = UpdateManager.checkForUpdates(context)
            if (meta == null) {
                // A null result can mean a failed check or no newer version, so the Error state
                // tells them apart, and both branches reset the state afterwards.
                if (UpdateManager.updateState.value is UpdateManager.UpdateState.Error) {
                    Toast.makeText(context, "No se pudo comprobar: ${(UpdateManager.updateState.value as UpdateManager.UpdateState.Error).message}", Toast.LENGTH_LONG).show()
                    UpdateManager.resetState()
                } else {
                    Toast.makeText(context, "Ya cuentas con la última versión disponible.", Toast.LENGTH_LONG).show()
                    UpdateManager.resetState()
                }
            }
        }
    }
}

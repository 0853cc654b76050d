/*
 * Flips the shared editIsAdministrativo flag on each call, so two calls in a row restore its
 * original value.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class ToggleEditIsAdministrativo(
    val editIsAdministrativo: MutableState<Boolean>
) : Function0<Unit> {
    override operator fun invoke() {
        editIsAdministrativo.value = !(editIsAdministrativo.value)
    }
}

/*
 * A no-argument callback that writes the literal "Activo" into the shared editStatus state.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class SetEditStatusActive(
    val editStatus: MutableState<String>
) : Function0<Unit> {
    override operator fun invoke() {
        editStatus.value = "Activo"
    }
}

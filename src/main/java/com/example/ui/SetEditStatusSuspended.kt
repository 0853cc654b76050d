/*
 * A no-argument callback that writes the literal "Suspendido" into the shared editStatus state,
 * replacing any previous value.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class SetEditStatusSuspended(
    val editStatus: MutableState<String>
) : Function0<Unit> {
    override operator fun invoke() {
        editStatus.value = "Suspendido"
    }
}

/*
 * Flips the shared editIsTecnico flag on each call, so calling it twice leaves the value
 * unchanged.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class ToggleEditIsTecnico(
    val editIsTecnico: MutableState<Boolean>
) : Function0<Unit> {
    override operator fun invoke() {
        editIsTecnico.value = !(editIsTecnico.value)
    }
}

/*
 * Click callback that flips the administrative-role flag, so each tap selects or deselects it.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class ToggleAdministrativo(
    private val isAdministrativo: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isAdministrativo.value = !isAdministrativo.value
    }
}

/*
 * Checkbox callback that writes the checked value into the shared technician-role flag.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class TecnicoChange(
    private val isTecnico: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        isTecnico.value = checked
    }
}

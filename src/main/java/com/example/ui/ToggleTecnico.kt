/*
 * Click callback that flips the technician-role flag on each tap.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class ToggleTecnico(
    private val isTecnico: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isTecnico.value = !isTecnico.value
    }
}

/*
 * Text-field callback that copies each edit of the DNI into shared form state.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class DniChange(
    private val dni: MutableState<String>
) : (String) -> Unit {
    override fun invoke(newValue: String) {
        dni.value = newValue
    }
}

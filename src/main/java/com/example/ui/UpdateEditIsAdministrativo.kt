/*
 * Sets editIsAdministrativo to the given Boolean directly, unlike the toggle variant, which flips
 * the current value.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class UpdateEditIsAdministrativo(
    val editIsAdministrativo: MutableState<Boolean>
) : Function1<Boolean, Unit> {
    override operator fun invoke(value: Boolean) {
        editIsAdministrativo.value = value
    }
}

/*
 * Checkbox callback that writes the checked value straight into the shared administrative-role
 * flag.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class AdministrativoChange(
    private val isAdministrativo: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        isAdministrativo.value = checked
    }
}

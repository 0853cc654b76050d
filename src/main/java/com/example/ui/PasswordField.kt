/*
 * Connects a password state that the caller owns to a password generator row labeled for owner
 * access.
 */
package com.example.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** Campo: Password + generador */
internal class PasswordField(
    private val password: MutableState<String>
) {
    @Composable operator fun invoke(scope: LazyItemScope) {
        // Every value the row reports through onValueChange replaces the stored password outright.
        PasswordGeneratorRow(
            value         = password.value,
            onValueChange = { password.value = it },
            label         = "Contraseña de Acceso Owner"
        )
    }
}

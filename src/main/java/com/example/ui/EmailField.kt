/*
 * Binds a string state that the caller owns to the workshop email text field.
 */
package com.example.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** Campo: Email */
internal class EmailField(
    private val email: MutableState<String>
) {
    @Composable operator fun invoke(scope: LazyItemScope) {
        // Each edit replaces the stored text exactly as given.
        CustomTextField(email.value, { email.value = it }, "Email de Taller")
    }
}

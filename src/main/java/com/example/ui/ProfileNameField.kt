/*
 * Binds a string state that the caller owns to the public profile name text field.
 */
package com.example.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** Campo: Public Profile Name */
internal class ProfileNameField(
    private val profileName: MutableState<String>
) {
    @Composable operator fun invoke(scope: LazyItemScope) {
        // Keeps no copy of the text and reads and writes the shared state directly.
        CustomTextField(profileName.value, { profileName.value = it }, "Nombre Público SaaS")
    }
}

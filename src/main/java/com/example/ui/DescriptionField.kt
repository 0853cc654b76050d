/*
 * Binds a string state that the caller owns to the service description text field.
 */
package com.example.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** Campo: Description */
internal class DescriptionField(
    private val description: MutableState<String>
) {
    @Composable operator fun invoke(scope: LazyItemScope) {
        // Reads the state on each recomposition and replaces it with each value the field reports.
        CustomTextField(description.value, { description.value = it }, "Descripción del Servicio")
    }
}

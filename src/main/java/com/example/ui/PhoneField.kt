/*
 * Binds a string state that the caller owns to the phone text field.
 */
package com.example.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** Campo: Phone */
internal class PhoneField(
    private val phone: MutableState<String>
) {
    @Composable operator fun invoke(scope: LazyItemScope) {
        // No filtering happens here, so reported text is stored unchanged.
        CustomTextField(phone.value, { phone.value = it }, "Teléfono")
    }
}

/*
 * Shows the address text field for a string state that the caller owns.
 */
package com.example.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** Campo: Address */
internal class AddressField(
    private val address: MutableState<String>
) {
    @Composable operator fun invoke(scope: LazyItemScope) {
        // Reading value here ties recomposition to the state, and the lambda writes each edit
        // back.
        CustomTextField(address.value, { address.value = it }, "Dirección")
    }
}

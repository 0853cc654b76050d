/*
 * Callback that writes each new address text straight into the shared address state.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class AddressChange(
    private val address: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        address.value = value
    }
}

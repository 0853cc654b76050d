package com.example.ui

import androidx.compose.runtime.MutableState

internal class PhoneChange(
    private val phone: MutableState<String>
) : (String) -> Unit {
    /**
     * Stores the phone as typed; the field is optional.
     */
    override fun invoke(newValue: String) {
        phone.value = newValue
    }
}

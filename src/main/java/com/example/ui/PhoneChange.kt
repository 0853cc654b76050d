package com.example.ui

import androidx.compose.runtime.MutableState

class PhoneChange(
    private val phone: MutableState<String>
) : Function1<String, Unit> {
    /**
     * Stores the text as typed, with no digit filtering, unlike the days field.
     * In the staff form the phone is optional.
     */
    override fun invoke(value: String) {
        phone.value = value
    }
}

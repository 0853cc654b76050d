package com.example.ui

import androidx.compose.runtime.MutableState

internal class EmailChange(
    private val email: MutableState<String>
) : (String) -> Unit {
    /**
     * Stores the email as typed; only emptiness is checked on submit.
     */
    override fun invoke(newValue: String) {
        email.value = newValue
    }
}

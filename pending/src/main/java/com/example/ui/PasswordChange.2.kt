package com.example.ui

import androidx.compose.runtime.MutableState

internal class PasswordChange(
    private val password: MutableState<String>
) : (String) -> Unit {
    /**
     * Stored raw; the six-character minimum is checked only on submit.
     */
    override fun invoke(newValue: String) {
        password.value = newValue
    }
}

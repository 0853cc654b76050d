package com.example.ui

import androidx.compose.runtime.MutableState

class PasswordChange(
    private val password: MutableState<String>
) : Function1<String, Unit> {
    /**
     * Stores the text as typed; the save step rejects a blank value.
     * In the staff form the six-character minimum is checked only on submit.
     */
    override fun invoke(value: String) {
        password.value = value
    }
}

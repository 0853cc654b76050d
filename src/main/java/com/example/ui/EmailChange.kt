package com.example.ui

import androidx.compose.runtime.MutableState

class EmailChange(
    private val email: MutableState<String>
) : Function1<String, Unit> {
    /**
     * Stores the text as typed; the save step rejects a blank value.
     * In the staff form only emptiness is checked on submit.
     */
    override fun invoke(value: String) {
        email.value = value
    }
}

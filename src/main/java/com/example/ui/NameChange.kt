package com.example.ui

import androidx.compose.runtime.MutableState

class NameChange(
    private val name: MutableState<String>
) : Function1<String, Unit> {
    /**
     * Stores the text exactly as typed, with no trimming or validation.
     * In the staff form, too, it is stored without trimming or validation.
     */
    override fun invoke(value: String) {
        name.value = value
    }
}

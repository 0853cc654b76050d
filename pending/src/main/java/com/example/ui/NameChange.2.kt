package com.example.ui

import androidx.compose.runtime.MutableState

internal class NameChange(
    private val name: MutableState<String>
) : (String) -> Unit {
    /**
     * Stores the text as typed, without trimming or validation.
     */
    override fun invoke(newValue: String) {
        name.value = newValue
    }
}

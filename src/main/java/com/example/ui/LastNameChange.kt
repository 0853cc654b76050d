/*
 * Text-field callback that copies each edit of the last name into shared form state.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class LastNameChange(
    private val lastName: MutableState<String>
) : (String) -> Unit {
    override fun invoke(newValue: String) {
        lastName.value = newValue
    }
}

/*
 * Text-field callback that stores the raw age text, which is only parsed on submit.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class AgeChange(
    private val age: MutableState<String>
) : (String) -> Unit {
    override fun invoke(newValue: String) {
        age.value = newValue
    }
}

/*
 * Text-change callback that stores each new value in editEmail unchanged.
 */
package com.example.ui

class EditEmailSetter(
    private val editEmail: androidx.compose.runtime.MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        editEmail.value = value
    }
}

/*
 * Text-change callback that stores each new value in editLastName, with no trimming.
 */
package com.example.ui

class EditLastNameSetter(
    private val editLastName: androidx.compose.runtime.MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        editLastName.value = value
    }
}

/*
 * Text-change callback that stores each new value in editName unchanged.
 */
package com.example.ui

class EditNameSetter(
    private val editName: androidx.compose.runtime.MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        editName.value = value
    }
}

/*
 * Text-change callback that writes each new value into editDniOrId, replacing the previous one.
 */
package com.example.ui

class EditDniOrIdSetter(
    private val editDniOrId: androidx.compose.runtime.MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        editDniOrId.value = value
    }
}

/*
 * Text-change callback that stores each new value in editPhone unchanged.
 */
package com.example.ui

class EditPhoneSetter(
    private val editPhone: androidx.compose.runtime.MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        editPhone.value = value
    }
}

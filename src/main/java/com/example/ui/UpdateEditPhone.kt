/*
 * Writes each received string into editPhone as it is, with no format check or trimming.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class UpdateEditPhone(
    val editPhone: MutableState<String>
) : Function1<String, Unit> {
    override operator fun invoke(value: String) {
        editPhone.value = value
    }
}

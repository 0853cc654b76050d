/*
 * Writes each received string into editAge as raw text, with no numeric parsing or validation.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class UpdateEditAge(
    val editAge: MutableState<String>
) : Function1<String, Unit> {
    override operator fun invoke(value: String) {
        editAge.value = value
    }
}

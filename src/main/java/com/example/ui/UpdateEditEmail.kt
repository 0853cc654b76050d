/*
 * Writes each received string into editEmail as it is, with no format check or trimming.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class UpdateEditEmail(
    val editEmail: MutableState<String>
) : Function1<String, Unit> {
    override operator fun invoke(value: String) {
        editEmail.value = value
    }
}

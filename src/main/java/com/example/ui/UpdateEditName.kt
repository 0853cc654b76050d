/*
 * Writes each received string into editName as it is, with no trimming or validation.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class UpdateEditName(
    val editName: MutableState<String>
) : Function1<String, Unit> {
    override operator fun invoke(value: String) {
        editName.value = value
    }
}

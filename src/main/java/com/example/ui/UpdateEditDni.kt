/*
 * Writes each received string into editDni as it is, with no trimming or validation.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class UpdateEditDni(
    val editDni: MutableState<String>
) : Function1<String, Unit> {
    override operator fun invoke(value: String) {
        editDni.value = value
    }
}

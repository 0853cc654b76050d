/*
 * Writes each received string into editLastName as it is, with no trimming or validation.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class UpdateEditLastName(
    val editLastName: MutableState<String>
) : Function1<String, Unit> {
    override operator fun invoke(value: String) {
        editLastName.value = value
    }
}

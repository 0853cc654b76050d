/*
 * Writes each received string into editPassword as it is, with no checks or transformation.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class UpdateEditPassword(
    val editPassword: MutableState<String>
) : Function1<String, Unit> {
    override operator fun invoke(value: String) {
        editPassword.value = value
    }
}

/*
 * Writes each received string into editAddress as it is, with no trimming or validation.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class UpdateEditAddress(
    val editAddress: MutableState<String>
) : Function1<String, Unit> {
    override operator fun invoke(value: String) {
        editAddress.value = value
    }
}

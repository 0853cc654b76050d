/*
 * Copies each new text value into amountStr; parsing happens later, when saving.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class SetAmountStrLambda(
    private val amountStr: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        amountStr.value = value
    }
}

/*
 * Callback that stores each new text value into the given price12M state.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class Price12MSetter(
    private val price12M: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) = setPrice12M(price12M, value)
}

/*
 * Clears the pattern selection by replacing the shared dot list with an empty list.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class OrdersPatternClear(
    private val selectedPatternDots: MutableState<List<Int>>
) : () -> Unit {

    override fun invoke() {
        selectedPatternDots.value = emptyList()
    }
}

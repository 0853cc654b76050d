/*
 * Changes the unlock grid size and clears the current pattern in a single call.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class OrdersPatternReset(
    private val size: Int,
    private val unlockPatternSize: MutableState<Int>,
    private val selectedPatternDots: MutableState<List<Int>>
) : () -> Unit {

    override fun invoke() {
        unlockPatternSize.value = size
        // Clearing is needed because each dot index maps to a different row and column once the
        // grid size changes.
        selectedPatternDots.value = emptyList()
    }
}

/*
 * Adds a single dot to the shared pattern selection when that dot is tapped.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class OrdersPatternDotToggle(
    private val isSelected: Boolean,
    private val dotIndex: Int,
    private val selectedPatternDots: MutableState<List<Int>>
) : () -> Unit {

    override fun invoke() {
        // isSelected is fixed when the object is built, and a dot already marked as selected is
        // not added to the list again.
        if (!isSelected) {
            selectedPatternDots.value += dotIndex
        }
    }
}

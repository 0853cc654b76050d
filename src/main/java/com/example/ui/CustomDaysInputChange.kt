package com.example.ui

import androidx.compose.runtime.MutableState

class CustomDaysInputChange(
    private val customDaysInput: MutableState<String>,
    private val selectedDurationMonths: MutableState<Int>
) : Function1<String, Unit> {
    override fun invoke(newValue: String) {
        // Keeping only digits means the field never holds signs or separators, so "1-0" is stored
        // as "10".
        val filtered = newValue.filter { it.isDigit() }
        customDaysInput.value = filtered
        // Day counts matching a preset select that duration; any other value clears the preset
        val daysInt = filtered.toIntOrNull() ?: 0
        val months = when (daysInt) {
            30 -> 1
            90 -> 3
            180 -> 6
            365 -> 12
            else -> 0
        }
        selectedDurationMonths.value = months
    }
}

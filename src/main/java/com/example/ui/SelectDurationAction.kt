package com.example.ui

import androidx.compose.runtime.MutableState

class SelectDurationAction(
    private val months: Int,
    private val selectedDurationMonths: MutableState<Int>,
    private val customDaysInput: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // Months are stored even when they match no preset below.
        selectedDurationMonths.value = months
        // Preset durations fill in their day count; other values keep the typed days
        customDaysInput.value = when (months) {
            // Presets count months as 30 days, with 12 months as 365, so 6 gives "180".
            1 -> "30"
            3 -> "90"
            6 -> "180"
            12 -> "365"
            else -> customDaysInput.value
        }
    }
}

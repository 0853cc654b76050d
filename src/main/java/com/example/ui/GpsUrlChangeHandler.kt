package com.example.ui

import androidx.compose.runtime.MutableState

// Writes each edited GPS URL back into the state behind the delegated property.
internal class GpsUrlChangeHandler(private val gpsUrlState: MutableState<String>) : (String) -> Unit {

    /**
     * Every change replaces the value, so recomposition sees the latest text.
     */
    override fun invoke(value: String) {
        gpsUrlState.value = value
    }
}

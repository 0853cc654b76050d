package com.example.ui

import androidx.compose.runtime.MutableState

/**
 * Stores each keystroke of the address field.
 */
internal class WorkshopViewAddressChanged(
    private val addressDelegate: MutableState<String>
) : Function1<String, Unit> {
    override operator fun invoke(it: String) {
        setWorkshopAddress(addressDelegate, it)
    }
}

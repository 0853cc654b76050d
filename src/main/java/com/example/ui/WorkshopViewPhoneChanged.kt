package com.example.ui

import androidx.compose.runtime.MutableState

/**
 * Stores each keystroke of the phone field.
 */
internal class WorkshopViewPhoneChanged(
    private val phoneDelegate: MutableState<String>
) : Function1<String, Unit> {
    override operator fun invoke(it: String) {
        setWorkshopPhone(phoneDelegate, it)
    }
}

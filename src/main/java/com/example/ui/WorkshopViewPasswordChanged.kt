package com.example.ui

import androidx.compose.runtime.MutableState

/**
 * Stores each keystroke of the password field.
 */
internal class WorkshopViewPasswordChanged(
    private val passwordDelegate: MutableState<String>
) : Function1<String, Unit> {
    override operator fun invoke(it: String) {
        setWorkshopPassword(passwordDelegate, it)
    }
}

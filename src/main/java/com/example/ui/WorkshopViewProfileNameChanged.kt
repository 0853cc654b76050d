package com.example.ui

import androidx.compose.runtime.MutableState

/**
 * Stores each keystroke of the public profile ID field.
 */
internal class WorkshopViewProfileNameChanged(
    private val profileNameDelegate: MutableState<String>
) : Function1<String, Unit> {
    override operator fun invoke(it: String) {
        setWorkshopProfileName(profileNameDelegate, it)
    }
}

package com.example.ui

import androidx.compose.runtime.MutableState

/**
 * Stores each keystroke of the workshop name.
 */
internal class WorkshopViewNameChanged(
    private val nameDelegate: MutableState<String>
) : Function1<String, Unit> {
    override operator fun invoke(it: String) {
        setWorkshopName(nameDelegate, it)
    }
}

package com.example.ui

import androidx.compose.runtime.MutableState

/**
 * Stores each keystroke of the Facebook URL field.
 */
internal class WorkshopViewFbUrlChanged(
    private val fbUrlDelegate: MutableState<String>
) : Function1<String, Unit> {
    override operator fun invoke(it: String) {
        setWorkshopFbUrl(fbUrlDelegate, it)
    }
}

package com.example.ui

import androidx.compose.runtime.MutableState

/**
 * Stores the typed description text, which does not include embedded socials.
 */
internal class WorkshopViewDescriptionChanged(
    private val descriptionDelegate: MutableState<String>
) : Function1<String, Unit> {
    override operator fun invoke(it: String) {
        setWorkshopDescription(descriptionDelegate, it)
    }
}

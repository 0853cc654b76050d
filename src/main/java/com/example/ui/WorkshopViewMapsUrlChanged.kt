package com.example.ui

import androidx.compose.runtime.MutableState

/**
 * Stores a manually typed maps URL.
 */
internal class WorkshopViewMapsUrlChanged(
    private val mapsUrlDelegate: MutableState<String>
) : Function1<String, Unit> {
    override operator fun invoke(it: String) {
        setWorkshopMapsUrl(mapsUrlDelegate, it)
    }
}

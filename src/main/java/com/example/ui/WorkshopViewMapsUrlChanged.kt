/*
 * Callback object that hands each edited maps URL, with its state holder, to setWorkshopMapsUrl.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class WorkshopViewMapsUrlChanged(
    private val mapsUrl: MutableState<String>
) : Function1<String, Unit> {
    override operator fun invoke(value: String) {
        setWorkshopMapsUrl(mapsUrl, value)
    }
}

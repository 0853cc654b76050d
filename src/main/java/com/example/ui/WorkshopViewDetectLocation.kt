/*
 * No-argument callback that asks the view model to detect and save the GPS location, and passes it
 * a WorkshopViewMapsUrlDetected that receives the resulting maps URL.
 */
package com.example.ui

import android.content.Context
import androidx.compose.runtime.MutableState

internal class WorkshopViewDetectLocation(
    private val viewModel: TechLogViewModel,
    private val context: Context,
    private val mapsUrl: MutableState<String>
) : Function0<Unit> {
    override operator fun invoke() {
        // The context and mapsUrl state are forwarded so the detection result can update the field
        // and show feedback.
        viewModel.detectAndSaveGPSLocation(
            onLocationSaved = WorkshopViewMapsUrlDetected(context, mapsUrl)
        )
    }
}

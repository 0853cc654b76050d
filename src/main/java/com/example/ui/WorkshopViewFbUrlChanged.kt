/*
 * Callback object that hands each edited Facebook URL, with its state holder, to setWorkshopFbUrl.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class WorkshopViewFbUrlChanged(
    private val fbUrl: MutableState<String>
) : Function1<String, Unit> {
    override operator fun invoke(value: String) {
        setWorkshopFbUrl(fbUrl, value)
    }
}

/*
 * Callback object that hands each edited Instagram URL, with its state holder, to
 * setWorkshopIgUrl.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class WorkshopViewIgUrlChanged(
    private val igUrl: MutableState<String>
) : Function1<String, Unit> {
    override operator fun invoke(value: String) {
        setWorkshopIgUrl(igUrl, value)
    }
}

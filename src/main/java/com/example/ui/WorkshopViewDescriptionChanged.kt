/*
 * Callback object that hands each edited description string, with its state holder, to
 * setWorkshopDescription.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class WorkshopViewDescriptionChanged(
    private val description: MutableState<String>
) : Function1<String, Unit> {
    override operator fun invoke(value: String) {
        setWorkshopDescription(description, value)
    }
}

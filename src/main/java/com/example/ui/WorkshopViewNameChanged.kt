/*
 * Callback object that hands each edited shop name, with its state holder, to setWorkshopName.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class WorkshopViewNameChanged(
    private val name: MutableState<String>
) : Function1<String, Unit> {
    override operator fun invoke(value: String) {
        setWorkshopName(name, value)
    }
}

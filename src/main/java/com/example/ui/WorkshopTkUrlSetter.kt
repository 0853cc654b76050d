/*
 * String callback that passes each value, with its held state, to setWorkshopTkUrl.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class WorkshopTkUrlSetter(
    private val tkUrlState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        setWorkshopTkUrl(tkUrlState, value)
    }
}

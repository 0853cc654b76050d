/*
 * String callback that passes each value, with its held state, to setWorkshopXUrl.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class WorkshopXUrlSetter(
    private val xUrlState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        setWorkshopXUrl(xUrlState, value)
    }
}

/*
 * Callback object that hands each edited public profile name, with its state holder, to
 * setWorkshopProfileName.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class WorkshopViewProfileNameChanged(
    private val profileName: MutableState<String>
) : Function1<String, Unit> {
    override operator fun invoke(value: String) {
        setWorkshopProfileName(profileName, value)
    }
}

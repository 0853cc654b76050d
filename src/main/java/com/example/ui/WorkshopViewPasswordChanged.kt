/*
 * Callback object that hands each edited password string, with its state holder, to
 * setWorkshopPassword.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class WorkshopViewPasswordChanged(
    private val password: MutableState<String>
) : Function1<String, Unit> {
    override operator fun invoke(value: String) {
        setWorkshopPassword(password, value)
    }
}

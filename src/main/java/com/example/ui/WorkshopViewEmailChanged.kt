/*
 * Callback object that hands each edited email string, with its state holder, to setWorkshopEmail.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class WorkshopViewEmailChanged(
    private val email: MutableState<String>
) : Function1<String, Unit> {
    override operator fun invoke(value: String) {
        setWorkshopEmail(email, value)
    }
}

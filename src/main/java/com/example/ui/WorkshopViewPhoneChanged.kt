/*
 * Callback object that hands each edited phone string, with its state holder, to setWorkshopPhone.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class WorkshopViewPhoneChanged(
    private val phone: MutableState<String>
) : Function1<String, Unit> {
    override operator fun invoke(value: String) {
        setWorkshopPhone(phone, value)
    }
}

/*
 * Callback object that hands each edited address string, with its state holder, to
 * setWorkshopAddress.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class WorkshopViewAddressChanged(
    private val address: MutableState<String>
) : Function1<String, Unit> {
    override operator fun invoke(value: String) {
        setWorkshopAddress(address, value)
    }
}

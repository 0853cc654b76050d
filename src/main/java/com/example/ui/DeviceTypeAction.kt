/*
 * Sets the shared device type state to the type fixed at construction.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class DeviceTypeAction(
    private val type: String,
    private val deviceType: MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
        deviceType.value = type
    }
}

/*
 * Sets the shared device type state to the given type, same as DeviceTypeAction.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class SecondDeviceTypeAction(
    private val type: String,
    private val deviceType: MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
        deviceType.value = type
    }
}

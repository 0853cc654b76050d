/*
 * Stores each value it receives as the new unlock password in the shared state.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class OrdersUnlockPasswordSetter(
    private val unlockPassword: MutableState<String>
) : (String) -> Unit {

    override fun invoke(value: String) {
        unlockPassword.value = value
    }
}

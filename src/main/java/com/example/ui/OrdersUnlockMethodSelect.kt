/*
 * Sets the shared unlock method to the fixed method given when the object was built.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class OrdersUnlockMethodSelect(
    private val method: String,
    private val unlockMethod: MutableState<String>
) : () -> Unit {

    override fun invoke() {
        unlockMethod.value = method
    }
}

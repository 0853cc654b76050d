/*
 * Callback that writes the suspension switch value into shared state, which SaveShopEdits sends on
 * save.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class IsSuspendedChange(
    private val isSuspended: MutableState<Boolean>
) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        isSuspended.value = value
    }
}

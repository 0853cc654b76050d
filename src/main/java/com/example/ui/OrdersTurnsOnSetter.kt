/*
 * Writes each received flag into the shared powers-on state without changing it.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class OrdersTurnsOnSetter(
    private val turnsOn: MutableState<Boolean>
) : (Boolean) -> Unit {

    override fun invoke(value: Boolean) {
        turnsOn.value = value
    }
}

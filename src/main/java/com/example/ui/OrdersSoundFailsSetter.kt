/*
 * Writes each received flag into the shared sound-failure state without changing it.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class OrdersSoundFailsSetter(
    private val soundFails: MutableState<Boolean>
) : (Boolean) -> Unit {

    override fun invoke(value: Boolean) {
        soundFails.value = value
    }
}

/*
 * Expands a dropdown by setting the shared expanded state to true; CloseDropdownAction resets it.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class OpenDropdownAction(
    private val dropdownExpanded: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        dropdownExpanded.value = true
    }
}

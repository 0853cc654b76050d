/*
 * Collapses a dropdown by writing false to the shared expanded state that OpenDropdownAction sets.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class CloseDropdownAction(
    private val dropdownExpanded: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        dropdownExpanded.value = false
    }
}

/*
 * Closes the technician selector by setting its shared visibility flag to false.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class OrdersDismissTechSelector(
    private val showTechSelectorDialog: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        showTechSelectorDialog.value = false
    }
}

/*
 * Closes the add dialog by setting its shared visibility flag to false.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class StockViewDismissAction(private val showAddDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { showAddDialog.value = false }
}

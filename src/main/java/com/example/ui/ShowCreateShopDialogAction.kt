/*
 * Click action that opens the create-shop dialog by setting its shared flag true.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class ShowCreateShopDialogAction(private val showCreateShopDialog: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        showCreateShopDialog.value = true
    }
}

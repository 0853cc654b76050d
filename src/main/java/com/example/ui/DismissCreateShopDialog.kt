package com.example.ui

import androidx.compose.runtime.MutableState

/**
 * Closes the shop dialog without clearing its fields.
 */
class DismissCreateShopDialog(
    private val showCreateShopDialogDelegate: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() = setShowCreateShopDialog(showCreateShopDialogDelegate, false)
}

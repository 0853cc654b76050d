/*
 * Callback that clears the create-shop dialog flag, closing it without submitting.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class DismissCreateShopDialog(
    private val showCreateShopDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() = setShowCreateShopDialog(showCreateShopDialog, false)
}

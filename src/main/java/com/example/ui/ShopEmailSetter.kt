package com.example.ui

import androidx.compose.runtime.MutableState

/**
 * Stores the owner email unchanged, without format checks.
 */
class ShopEmailSetter(
    private val emailDelegate: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) = setShopEmail(emailDelegate, it)
}

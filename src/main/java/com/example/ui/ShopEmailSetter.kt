/*
 * Callback that stores each new text value as the shop email.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class ShopEmailSetter(
    private val email: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) = setShopEmail(email, value)
}

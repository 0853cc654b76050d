/*
 * Callback that stores each new text value as the shop phone.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class ShopPhoneSetter(
    private val phone: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) = setShopPhone(phone, value)
}

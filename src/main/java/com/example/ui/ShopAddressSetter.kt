/*
 * Callback that stores each new text value as the shop address.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class ShopAddressSetter(
    private val address: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) = setShopAddress(address, value)
}

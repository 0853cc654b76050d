package com.example.ui

import androidx.compose.runtime.MutableState

/**
 * Stores the shop address unchanged; it may stay empty.
 */
class ShopAddressSetter(
    private val addressDelegate: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) = setShopAddress(addressDelegate, it)
}

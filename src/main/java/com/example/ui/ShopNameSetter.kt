package com.example.ui

import androidx.compose.runtime.MutableState

/**
 * Stores the shop name text unchanged.
 */
class ShopNameSetter(
    private val nameDelegate: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) = setShopName(nameDelegate, it)
}

/*
 * Callback that stores each new text value as the shop name.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class ShopNameSetter(
    private val name: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) = setShopName(name, value)
}

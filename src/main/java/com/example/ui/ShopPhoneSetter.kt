package com.example.ui

import androidx.compose.runtime.MutableState

/**
 * Stores the shop phone unchanged, without digit filtering.
 */
class ShopPhoneSetter(
    private val phoneDelegate: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) = setShopPhone(phoneDelegate, it)
}

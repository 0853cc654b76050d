/*
 * Renders a single shop name field that writes each edit straight into the caller's state, with no
 * trimming or validation.
 */
package com.example.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
fun LazyItemScope.ShopNameItem(
    shopName: MutableState<String>
) {
    CustomTextField(
        value = shopName.value,
        onValueChange = { shopName.value = it },
        label = "Nombre del Taller o Local"
    )
}

/*
 * Click callback that empties the shared search query state.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class ClearSearchQueryAction(
    private val searchQuery: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        searchQuery.value = ""
    }
}

package com.example.ui

import androidx.compose.runtime.MutableState

/**
 * Resets the search query to empty, clearing any filter.
 */
internal class ClearSearchAction(
    private val searchQuery: MutableState<String>,
) : Function0<Unit> {
    override operator fun invoke() {
        searchQuery.value = ""
    }
}

package com.example.ui

/**
 * Resets the search text to empty through setSearchQuery, clearing any filter.
 */
class ClearSearchAction(
    private val searchQuery: androidx.compose.runtime.MutableState<String>,
) : Function0<Unit> {
    override fun invoke() {
        setSearchQuery(searchQuery, "")
    }
}

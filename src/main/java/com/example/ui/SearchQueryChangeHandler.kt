/*
 * Writes each new search text it receives into the shared searchQuery state, replacing the
 * previous value.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class SearchQueryChangeHandler(
    private val searchQuery: MutableState<String>,
) : Function1<String, Unit> {
    override operator fun invoke(value: String) {
        searchQuery.value = value
    }
}

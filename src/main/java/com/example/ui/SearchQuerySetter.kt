/*
 * Text-change callback that passes each new value, with searchQuery, to setSearchQuery.
 */
package com.example.ui

class SearchQuerySetter(
    private val searchQuery: androidx.compose.runtime.MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        setSearchQuery(searchQuery, value)
    }
}

/*
 * Composable that shows a clear button only while the search text is non-empty. Tapping the button
 * runs ClearSearchAction on the same search state.
 */
package com.example.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear

import androidx.compose.runtime.remember

class SearchClearIcon(
    private val searchQuery: androidx.compose.runtime.MutableState<String>,
) {
    @androidx.compose.runtime.Composable
    operator fun invoke() {
        if (searchQuery.value.isNotEmpty()) {
            // remember keeps one ClearSearchAction across recompositions instead of building a new
            // one each time.
            androidx.compose.material3.IconButton(
                onClick = remember { ClearSearchAction(searchQuery) },
                content = { androidx.compose.material3.Icon(Icons.Default.Clear, contentDescription = "Limpiar búsqueda") },
            )
        }
    }
}

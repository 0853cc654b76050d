/*
 * Composable clear icon for the search field, drawn only while the query text is non-empty.
 */
package com.example.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class SearchClearButton(
  private val searchQuery: MutableState<String>
) {
  @Composable
  operator fun invoke() {
    // When the query is empty, nothing is emitted, so the button disappears.
    if (readSearchQuery(searchQuery).length > 0) {
      // Without keys, remember keeps one action for as long as this branch stays in composition.
      val onClick = remember { ClearSearchQueryAction(searchQuery) }
      IconButton(onClick = onClick,
          content = { Icon(Icons.Default.Clear, contentDescription = "Limpiar búsqueda") })
    }
  }
}

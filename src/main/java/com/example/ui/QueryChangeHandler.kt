/*
 * Text-change callback that writes each new query string into the given Compose MutableState.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class QueryChangeHandler(private val queryState: MutableState<String>) : (String) -> Unit {
    override fun invoke(text: String) {
        queryState.value = text
    }
}

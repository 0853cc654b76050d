package com.example.ui

import androidx.compose.runtime.MutableState

/**
 * Stores age as raw text; no number parsing or range check here.
 */
internal class UpdateEditAge(
    val editAge: MutableState<String>
) : Function1<String, Unit> {
    override operator fun invoke(it: String) {
        editAge.value = it
    }
}

/*
 * Copies each new text value unchanged into the shared concept state.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class SetConceptLambda(
    private val concept: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        concept.value = value
    }
}

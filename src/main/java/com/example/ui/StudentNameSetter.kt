package com.example.ui

import androidx.compose.runtime.MutableState

/**
 * Stores the typed name as-is; trimming happens nowhere here.
 */
class StudentNameSetter(
    private val nameDelegate: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) = setStudentName(nameDelegate, it)
}

package com.example.ui

import androidx.compose.runtime.MutableState

/**
 * Stores the typed DNI as-is, with no digit filtering.
 */
class StudentDniSetter(
    private val dniDelegate: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) = setStudentDni(dniDelegate, it)
}

/*
 * Callback that stores each new text value as the student DNI.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class StudentDniSetter(
    private val dni: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) = setStudentDni(dni, value)
}

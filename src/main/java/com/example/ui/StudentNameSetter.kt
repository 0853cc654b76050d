/*
 * Callback that stores each new text value as the student name.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class StudentNameSetter(
    private val name: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) = setStudentName(name, value)
}

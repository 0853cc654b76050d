/*
 * Callback that stores each new text value as the student email.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class StudentEmailSetter(
    private val email: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) = setStudentEmail(email, value)
}

/*
 * Callback that stores each new text value as the student phone.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class StudentPhoneSetter(
    private val phone: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) = setStudentPhone(phone, value)
}

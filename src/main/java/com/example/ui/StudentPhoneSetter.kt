package com.example.ui

import androidx.compose.runtime.MutableState

/**
 * Stores the raw phone; digit cleanup happens only when building the link.
 */
class StudentPhoneSetter(
    private val phoneDelegate: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) = setStudentPhone(phoneDelegate, it)
}

package com.example.data

/**
 * A student allowed to register, sent to the allowed_students table; the name is not sent.
 */
data class AllowedStudent(
    val dni: String,
    val email: String,
    val phone: String
)

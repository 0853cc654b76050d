/*
 * Validates the register-student form and, only when all four fields are non-blank, asks
 * TechLogViewModel to register the student. Success is handled by RegisterStudentCallback, which
 * shares the dialog, phone and name states. Errors go to RegisterStudentErrorHandler.
 */
package com.example.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

class RegisterStudentAction(
    private val context: Context,
    private val viewModel: TechLogViewModel,
    private val name: MutableState<String>,
    private val dni: MutableState<String>,
    private val email: MutableState<String>,
    private val phone: MutableState<String>,
    private val showRegisterStudentDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // isNotBlank rejects whitespace-only input, which is stricter than the shop form's check.
        if (getStudentName(name).isNotBlank() && getStudentDni(dni).isNotBlank()
            && getStudentEmail(email).isNotBlank() && getStudentPhone(phone).isNotBlank()) {
            // The name is not sent to the view model; only the success callback reads it, to greet
            // the student.
            viewModel.registerAllowedStudentBySuperAdmin(
                dni = getStudentDni(dni),
                email = getStudentEmail(email),
                phone = getStudentPhone(phone),
                onSuccess = RegisterStudentCallback(context, showRegisterStudentDialog, phone, name),
                onError = RegisterStudentErrorHandler(context)
            )
        } else {
            Toast.makeText(context, "Todos los campos de alumnos son obligatorios.", Toast.LENGTH_SHORT).show()
        }
    }
}

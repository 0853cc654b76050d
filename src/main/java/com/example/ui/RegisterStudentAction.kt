package com.example.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

class RegisterStudentAction(
    private val context: Context,
    private val viewModel: TechLogViewModel,
    private val nameDelegate: MutableState<String>,
    private val dniDelegate: MutableState<String>,
    private val emailDelegate: MutableState<String>,
    private val phoneDelegate: MutableState<String>,
    private val showRegisterStudentDialogDelegate: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // All four fields must hold a non-whitespace character; a blank field blocks the request.
        if (getStudentName(nameDelegate).isNotBlank() && getStudentDni(dniDelegate).isNotBlank()
            && getStudentEmail(emailDelegate).isNotBlank() && getStudentPhone(phoneDelegate).isNotBlank()) {
            // The name is not sent to the server; it is only used later in the WhatsApp greeting.
            viewModel.registerAllowedStudentBySuperAdmin(
                dni = getStudentDni(dniDelegate),
                email = getStudentEmail(emailDelegate),
                phone = getStudentPhone(phoneDelegate),
                onSuccess = RegisterStudentCallback(context, showRegisterStudentDialogDelegate, phoneDelegate, nameDelegate),
                onError = RegisterStudentErrorHandler(context)
            )
        } else {
            Toast.makeText(context, "Todos los campos de alumnos son obligatorios.", Toast.LENGTH_SHORT).show()
        }
    }
}

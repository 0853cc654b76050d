/*
 * Handles the confirm action of the add-member form by reading the shared Compose form state and
 * turning the two role flags into a specialty label. It requires a name, email and password,
 * rejects short passwords, and then passes every field to the view model's addTechnician. That
 * call reports back through a callback with a success flag and an error. The dialog is hidden only
 * on success, and every failure path shows a toast and leaves the form open.
 */
package com.example.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

internal class AddTechnicianClick(
    private val context: Context,
    private val viewModel: TechLogViewModel,
    private val isTecnico: MutableState<Boolean>,
    private val isAdministrativo: MutableState<Boolean>,
    private val name: MutableState<String>,
    private val email: MutableState<String>,
    private val password: MutableState<String>,
    private val lastName: MutableState<String>,
    private val dni: MutableState<String>,
    private val age: MutableState<String>,
    private val address: MutableState<String>,
    private val phone: MutableState<String>,
    private val showAddDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // With no role selected the member is registered as "Técnico"
        val finalSpecialty = if (isTecnico.value && isAdministrativo.value) {
            "Técnico / Administrativo"
        } else if (isTecnico.value) {
            "Técnico"
        } else if (isAdministrativo.value) {
            "Administrativo"
        } else {
            "Técnico"
        }

        // Only name, email and password are required here, so last name, DNI, address and phone
        // may be submitted empty.
        if (name.value.isNotEmpty() && email.value.isNotEmpty() && password.value.isNotEmpty()) {
        // A five-character password such as "abc12" is rejected, while a six-character one passes
        // on to registration.
        if (password.value.length < 6) {
            Toast.makeText(context, "La contraseña debe tener al menos 6 caracteres.", Toast.LENGTH_LONG).show()
        } else {
            viewModel.addTechnician(
                name.value,
                lastName.value,
                dni.value,
                age.value.toIntOrNull() ?: 25,
                address.value,
                phone.value,
                email.value,
                password.value,
                finalSpecialty
            ) { success, error ->
                if (success) {
                    // The form fields keep their values here, because only the dialog flag is
                    // reset.
                    showAddDialog.value = false
                    Toast.makeText(context, "Miembro registrado correctamente.", Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(context, "Fallo al registrar: $error", Toast.LENGTH_LONG).show()
                }
            }
        }
    } else {
        Toast.makeText(context, "Complete nombre, correo y clave de acceso.", Toast.LENGTH_SHORT).show()
    }
    }
}

package com.example.ui

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.Technician
import com.example.ui.theme.neonCyan
import com.example.ui.theme.slateCard
import com.example.ui.theme.slateDark
import com.example.ui.theme.textGray
import com.example.ui.theme.textWhite

/** The staff tab: the list of members, and for Owner and SuperAdmin adding and editing them. */
@Composable
fun TechniciansScreen(viewModel: TechLogViewModel) {
    val context = LocalContext.current
    val editingTech = remember { mutableStateOf<Technician?>(null) }
    val showAddDialog = remember { mutableStateOf(false) }
    // Kept at screen level rather than inside the dialog, so text typed into the add form survives
    // closing and reopening it while this screen stays composed.
    val addForm = remember { AddTechnicianForm() }
    val role = viewModel.activeRole.value
    val shop = viewModel.currentShop.value

    Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // With no current shop the limit reads 0, for example "Personal (3/0)".
            Text(
                "Personal (${viewModel.techs.value.size}/${shop?.maxTechnicians ?: 0})",
                color = textWhite, fontSize = 20.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f)
            )
            // Exact, case-sensitive role names; any other role sees the list without the add
            // button.
            if (role == "Owner" || role == "SuperAdmin") {
                ThemedButton(onClick = remember { OpenAddTechnicianDialog(showAddDialog) }, backgroundColor = neonCyan, contentColor = slateDark, hasBorder = false) {
                    Text("Nuevo Miembro", fontWeight = FontWeight.Bold)
                }
            }
        }
        Spacer(Modifier.height(8.dp))
        LazyColumn(
            verticalArrangement = Arrangement.spacedBy(10.dp),
            content = remember(viewModel, context) { TechniciansListContent(viewModel.techs, viewModel, context, viewModel.activeRole, editingTech) }
        )
    }

    // Both dialogs are driven by state: the edit dialog shows whenever a member is set, and
    // clearing it closes the dialog.
    if (showAddDialog.value) AddTechnicianDialog(viewModel, showAddDialog, addForm)
    editingTech.value?.let { EditTechnicianDialog(viewModel, it, editingTech) }
}

/** The specialty the role checkboxes stand for, as AddTechnicianClick builds it. */
private fun specialtyOf(isTecnico: Boolean, isAdministrativo: Boolean) = when {
    // Both boxes must be tested first; with neither checked the specialty falls back to "Técnico".
    isTecnico && isAdministrativo -> "Técnico / Administrativo"
    isAdministrativo -> "Administrativo"
    else -> "Técnico"
}

/** The add form's fields; they outlive the dialog, which keeps them when closed. */
private class AddTechnicianForm {
    val name = mutableStateOf("")
    val lastName = mutableStateOf("")
    val dni = mutableStateOf("")
    val age = mutableStateOf("")
    val isTecnico = mutableStateOf(false)
    val isAdministrativo = mutableStateOf(false)
    val address = mutableStateOf("")
    val phone = mutableStateOf("")
    val email = mutableStateOf("")
    val password = mutableStateOf("")
}

/**
 * Closing or cancelling never clears the fields, so a later open shows what was typed before.
 */
@Composable
private fun AddTechnicianDialog(viewModel: TechLogViewModel, showAddDialog: MutableState<Boolean>, form: AddTechnicianForm) = with(form) {
    val context = LocalContext.current
    AlertDialog(
        onDismissRequest = remember { CloseAddDialog(showAddDialog) },
        containerColor = slateCard,
        title = { Text("Nuevo Miembro del Personal", color = textWhite, fontWeight = FontWeight.Bold) },
        text = {
            LazyColumn(modifier = Modifier.heightIn(max = 460.dp)) {
                // The whole form is one lazy item, so it scrolls as a single block under the 460
                // dp cap.
                item { TechniciansItemContent(name, lastName, dni, age, isTecnico, isAdministrativo, address, phone, email, password) }
            }
        },
        confirmButton = {
            ThemedButton(
                onClick = remember { AddTechnicianClick(context, viewModel, isTecnico, isAdministrativo, name, email, password, lastName, dni, age, address, phone, showAddDialog) },
                backgroundColor = neonCyan, contentColor = slateDark, hasBorder = false
            ) { Text("Registrar", fontWeight = FontWeight.Bold) }
        },
        dismissButton = { TextButton(onClick = remember { CloseAddDialog(showAddDialog) }) { Text("Cancelar", color = textGray) } }
    )
}

/**
 * Edits live in local copies; nothing reaches the view model until Guardar, and Cancelar or
 * dismissing drops them.
 */
@Composable
private fun EditTechnicianDialog(viewModel: TechLogViewModel, tech: Technician, editingTech: MutableState<Technician?>) {
    val context = LocalContext.current
    // Keyed on tech, so opening another member resets every field, while recompositions keep the
    // edits.
    val editName = remember(tech) { mutableStateOf(tech.name) }
    val editLastName = remember(tech) { mutableStateOf(tech.lastName) }
    val editDni = remember(tech) { mutableStateOf(tech.dni) }
    // On save, text that is not a whole number, empty included, keeps the previous age.
    val editAge = remember(tech) { mutableStateOf(tech.age.toString()) }
    // Substring checks, so "Técnico / Administrativo" ticks both boxes and specialtyOf rebuilds
    // the same string.
    val editIsTecnico = remember(tech) { mutableStateOf(tech.specialty.contains("Técnico")) }
    val editIsAdministrativo = remember(tech) { mutableStateOf(tech.specialty.contains("Administrativo")) }
    val editAddress = remember(tech) { mutableStateOf(tech.address) }
    val editPhone = remember(tech) { mutableStateOf(tech.phone) }
    val editEmail = remember(tech) { mutableStateOf(tech.email) }
    val editPassword = remember(tech) { mutableStateOf(tech.password) }
    val editStatus = remember(tech) { mutableStateOf(tech.status) }
    AlertDialog(
        onDismissRequest = { editingTech.value = null },
        containerColor = slateCard,
        title = { Text("Editar Miembro", color = textWhite, fontWeight = FontWeight.Bold) },
        text = {
            LazyColumn(modifier = Modifier.heightIn(max = 460.dp)) {
                techniciansViewItemContent(
                    editName, editLastName, editDni, editAge, editIsTecnico, editIsAdministrativo,
                    editAddress, editPhone, editEmail, editPassword, editStatus
                )
            }
        },
        confirmButton = {
            ThemedButton(
                onClick = {
                    val edited = tech.copy(
                        name = editName.value, lastName = editLastName.value, dni = editDni.value,
                        age = editAge.value.toIntOrNull() ?: tech.age, address = editAddress.value,
                        phone = editPhone.value, email = editEmail.value, password = editPassword.value,
                        specialty = specialtyOf(editIsTecnico.value, editIsAdministrativo.value), status = editStatus.value
                    )
                    viewModel.updateTechnician(edited) { ok, error ->
                        if (ok) editingTech.value = null
                        // The dialog stays open on failure, keeping the edits; the toast shows in
                        // both cases.
                        Toast.makeText(context, if (ok) "Miembro actualizado." else "Fallo al actualizar: $error", Toast.LENGTH_LONG).show()
                    }
                },
                backgroundColor = neonCyan, contentColor = slateDark, hasBorder = false
            ) { Text("Guardar", fontWeight = FontWeight.Bold) }
        },
        dismissButton = { TextButton(onClick = { editingTech.value = null }) { Text("Cancelar", color = textGray) } }
    )
}

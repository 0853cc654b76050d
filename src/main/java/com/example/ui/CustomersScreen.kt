/*
 * Shows the shop's customers, filters them as the user types, and opens dialogs to add or edit
 * one. CustomersScreen owns three states: the query, the customer being edited and the add flag.
 * Each dialog is composed only while its state is set and clears that state on close. Both dialogs
 * save through viewModel.addCustomer: a new customer with separate fields, and an edit with a copy
 * of the stored customer.
 */
package com.example.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.Customer
import com.example.ui.theme.neonCyan
import com.example.ui.theme.slateCard
import com.example.ui.theme.slateDark
import com.example.ui.theme.textGray
import com.example.ui.theme.textWhite

/** The customers tab: search, the list (a tap opens the customer to edit or contact), and adding one. */
@Composable
fun CustomersScreen(viewModel: TechLogViewModel) {
    val context = LocalContext.current
    val searchQuery = remember { mutableStateOf("") }
    val editingCustomer = remember { mutableStateOf<Customer?>(null) }
    val showAddDialog = remember { mutableStateOf(false) }
    // Reading the list's value here recomposes the screen whenever the view model changes the
    // list.
    val clients = viewModel.clients.value
    val query = searchQuery.value.trim()
    // A blank or spaces-only query shows everyone. Otherwise a customer stays when any of the five
    // fields contains the trimmed text, ignoring case; for example, "555" keeps every customer
    // whose phone contains 555.
    val filtered = if (query.isEmpty()) clients else clients.filter { c ->
        listOf(c.fullName, c.lastName, c.phone, c.email, c.dniOrId).any { it.contains(query, ignoreCase = true) }
    }

    Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The count is of all customers, not of the filtered list.
            Text("Clientes (${clients.size})", color = textWhite, fontSize = 20.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            ThemedButton(onClick = { showAddDialog.value = true }, backgroundColor = neonCyan, contentColor = slateDark, hasBorder = false) {
                Text("Nuevo Cliente", fontWeight = FontWeight.Bold)
            }
        }
        Spacer(Modifier.height(8.dp))
        // The setter is remembered, so the field keeps one callback object across recompositions.
        CustomTextField(
            searchQuery.value, remember { SearchQuerySetter(searchQuery) }, "Buscar cliente", "Nombre, teléfono, correo o DNI",
            trailingIcon = { SearchClearIcon(searchQuery)() }
        )
        Spacer(Modifier.height(8.dp))
        // The list gets the filtered customers and the id being edited. A tap stores the customer
        // in editingCustomer through EditCustomerAction, which opens EditCustomerDialog below; the
        // last handler does nothing here.
        LazyColumn(
            verticalArrangement = Arrangement.spacedBy(8.dp),
            content = CustomerListContent(filtered, editingCustomer.value?.id, { EditCustomerAction(it, editingCustomer)() }, {})
        )
    }

    // Composed only while the flag is true; both Guardar and Cancelar clear it.
    if (showAddDialog.value) AddCustomerDialog(viewModel, showAddDialog)
    // Shown while a customer is selected; setting editingCustomer to null closes it.
    editingCustomer.value?.let { EditCustomerDialog(viewModel, it, editingCustomer, context) }
}

@Composable
private fun AddCustomerDialog(viewModel: TechLogViewModel, showAddDialog: MutableState<Boolean>) {
    // The field states live inside the dialog, so each opening starts with empty fields.
    val context = LocalContext.current
    val name = remember { mutableStateOf("") }
    val lastName = remember { mutableStateOf("") }
    val phone = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    val dni = remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = { showAddDialog.value = false },
        containerColor = slateCard,
        title = { Text("Nuevo Cliente", color = textWhite, fontWeight = FontWeight.Bold) },
        text = {
            Column(modifier = Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                CustomTextField(name.value, remember { NameChange(name) }, "Nombre")
                CustomTextField(lastName.value, remember { LastNameChange(lastName) }, "Apellido")
                CustomTextField(phone.value, remember { PhoneChange(phone) }, "Teléfono")
                CustomTextField(email.value, remember { EmailChange(email) }, "Correo")
                CustomTextField(dni.value, remember { DniChange(dni) }, "DNI / ID")
            }
        },
        confirmButton = {
            ThemedButton(
                onClick = {
                    if (name.value.isBlank()) {
                        // Only the name is required; the other fields may stay blank.
                        Toast.makeText(context, "Ingrese el nombre del cliente.", Toast.LENGTH_SHORT).show()
                    } else {
                        // The new customer is built from the raw field values, which are not
                        // trimmed.
                        viewModel.addCustomer(name = name.value, lastName = lastName.value, phone = phone.value, email = email.value, dni = dni.value)
                        // The dialog closes only after a save, so a blank name keeps it open.
                        showAddDialog.value = false
                    }
                },
                backgroundColor = neonCyan, contentColor = slateDark, hasBorder = false
            ) { Text("Guardar", fontWeight = FontWeight.Bold) }
        },
        dismissButton = { TextButton(onClick = { showAddDialog.value = false }) { Text("Cancelar", color = textGray) } }
    )
}

@Composable
private fun EditCustomerDialog(viewModel: TechLogViewModel, customer: Customer, editingCustomer: MutableState<Customer?>, context: Context) {
    // Keyed on customer: if a different customer is selected, the fields reload from that customer
    // instead of keeping the previous edits.
    val editName = remember(customer) { mutableStateOf(customer.fullName) }
    val editLastName = remember(customer) { mutableStateOf(customer.lastName) }
    val editPhone = remember(customer) { mutableStateOf(customer.phone) }
    val editEmail = remember(customer) { mutableStateOf(customer.email) }
    val editDniOrId = remember(customer) { mutableStateOf(customer.dniOrId) }
    // Falls back to "el taller" when no shop is loaded; WhatsAppAction receives this name.
    val shopName = viewModel.currentShop.value?.name ?: "el taller"
    AlertDialog(
        onDismissRequest = { editingCustomer.value = null },
        containerColor = slateCard,
        title = { Text("Editar Cliente", color = textWhite, fontWeight = FontWeight.Bold) },
        text = {
            Column(modifier = Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                CustomTextField(editName.value, EditNameSetter(editName), "Nombre")
                CustomTextField(editLastName.value, EditLastNameSetter(editLastName), "Apellido")
                CustomTextField(editPhone.value, EditPhoneSetter(editPhone), "Teléfono")
                CustomTextField(editEmail.value, EditEmailSetter(editEmail), "Correo")
                CustomTextField(editDniOrId.value, EditDniOrIdSetter(editDniOrId), "DNI / ID")
                Spacer(Modifier.height(4.dp))
                // WhatsAppAction gets the customer as stored, so unsaved edits to the phone are
                // not used.
                ThemedButton(onClick = WhatsAppAction(customer, shopName, context), backgroundColor = Color(0xFF25D366), contentColor = Color.White, hasBorder = false) {
                    Text("Contactar por WhatsApp", fontWeight = FontWeight.Bold)
                }
            }
        },
        confirmButton = {
            ThemedButton(
                onClick = {
                    if (editName.value.isBlank()) {
                        Toast.makeText(context, "Ingrese el nombre del cliente.", Toast.LENGTH_SHORT).show()
                    } else {
                        // Keeping the id, addCustomer saves over the stored customer.
                        viewModel.addCustomer(customer.copy(fullName = editName.value, lastName = editLastName.value, phone = editPhone.value, email = editEmail.value, dniOrId = editDniOrId.value))
                        // As when adding, the dialog closes only when the name is non-blank.
                        editingCustomer.value = null
                    }
                },
                backgroundColor = neonCyan, contentColor = slateDark, hasBorder = false
            ) { Text("Guardar", fontWeight = FontWeight.Bold) }
        },
        dismissButton = { TextButton(onClick = { editingCustomer.value = null }) { Text("Cancelar", color = textGray) } }
    )
}

/*
 * Renders the customer step of an order form as one item of a lazy list, and all of its state
 * lives in holders the caller passes in. Each composition shows one of three views: the
 * quick-registration card when quickRegisterEnabled is true, an embedded CustomerFormContent when
 * the customer list is empty, or otherwise a clickable field showing the current selection
 * together with CustomerSelectionDialog. The quick card writes each keystroke straight into its
 * MutableState. Its button builds a Customer from those values, hands it to the view model, makes
 * it the selected client, closes the card and resets every field. The function keeps no state of
 * its own, so the caller's holders must survive recomposition for typed text and the selection to
 * persist.
 */
package com.example.ui

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.Customer
import com.example.ui.theme.ConfidenceHigh
import com.example.ui.theme.NeonCyan
import com.example.ui.theme.SlateCard
import com.example.ui.theme.TextGray
import com.example.ui.theme.TextWhite

// Customer section of the order form: quick registration card or registered-customer picker.
@Composable
internal fun LazyItemScope.DashboardOrdersItem(
    quickRegisterEnabled: MutableState<Boolean>,
    quickName: MutableState<String>,
    quickLastName: MutableState<String>,
    quickPhone: MutableState<String>,
    quickEmail: MutableState<String>,
    quickDni: MutableState<String>,
    quickAddress: MutableState<String>,
    context: Context,
    viewModel: TechLogViewModel,
    selectedClient: MutableState<Customer?>,
    showCustomerSelectionDialog: MutableState<Boolean>,
    clients: State<List<Customer>>
) {
                            // Header row: SpaceBetween pushes the title to the left edge and the
                            // toggle button to the right edge.
                            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                                Text("1. Cliente Titular", color = TextWhite, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                                // Cancel only flips the flag and leaves the six text holders
                                // untouched. Text typed before cancelling reappears the next time
                                // the card opens. It is also visible to CustomerFormContent, which
                                // receives the same holders.
                                TextButton(onClick = { quickRegisterEnabled.value = !quickRegisterEnabled.value }) {
                                    // The label mirrors the flag: "Cancelar" while the card is
                                    // open and "Registrar" while it is closed.
                                    Text(if (quickRegisterEnabled.value) "Cancelar" else "Registrar")
                                }
                            }
                            
                            // Branch order sets priority. With quick registration on and an empty
                            // customer list, the quick card is shown and CustomerFormContent is
                            // not, because this test runs first.
                            if (quickRegisterEnabled.value) {
                                // The translucent card with a faint cyan border sets the quick
                                // form apart from the selector card used in the other branches.
                                Card(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(vertical = 4.dp),
                                    colors = CardDefaults.cardColors(containerColor = SlateCard.copy(alpha = 0.6f)),
                                    border = BorderStroke(1.dp, NeonCyan.copy(alpha = 0.3f))
                                ) {
                                    // spacedBy(8.dp) puts a fixed 8dp gap between the title, the
                                    // two field rows, the email and address fields, and the
                                    // button.
                                    Column(
                                        modifier = Modifier.padding(12.dp),
                                        verticalArrangement = Arrangement.spacedBy(8.dp)
                                    ) {
                                        // Plain heading: it reads no state and does not change
                                        // with the input.
                                        Text("Registro Rápido de Cliente", color = NeonCyan, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                                        
                                        // Both fields use weight(1f), so they split the row width
                                        // equally after the 8dp gap. On a 300dp-wide row each gets
                                        // 146dp.
                                        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                            // The asterisk in the label matches the isNotBlank
                                            // check in the button below; name is one of the two
                                            // fields the button insists on.
                                            OutlinedTextField(
                                                value = quickName.value,
                                                onValueChange = { quickName.value = it },
                                                label = { Text("Nombre *", fontSize = 11.sp) },
                                                modifier = Modifier.weight(1f),
                                                singleLine = true
                                            )
                                            OutlinedTextField(
                                                value = quickLastName.value,
                                                onValueChange = { quickLastName.value = it },
                                                label = { Text("Apellido *", fontSize = 11.sp) },
                                                modifier = Modifier.weight(1f),
                                                singleLine = true
                                            )
                                        }

                                        // The second row pairs the two optional short fields,
                                        // phone and ID. They use the same equal-weight split as
                                        // the name row.
                                        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                            OutlinedTextField(
                                                value = quickPhone.value,
                                                onValueChange = { quickPhone.value = it },
                                                label = { Text("Teléfono", fontSize = 11.sp) },
                                                modifier = Modifier.weight(1f),
                                                singleLine = true
                                            )
                                            // There is no format check on this value; whatever is
                                            // typed goes into dniOrId unchanged.
                                            OutlinedTextField(
                                                value = quickDni.value,
                                                onValueChange = { quickDni.value = it },
                                                label = { Text("Cédula", fontSize = 11.sp) },
                                                modifier = Modifier.weight(1f),
                                                singleLine = true
                                            )
                                        }

                                        // Email and address span the full width, each on its own
                                        // line, because they tend to be longer than the paired
                                        // fields.
                                        OutlinedTextField(
                                            value = quickEmail.value,
                                            onValueChange = { quickEmail.value = it },
                                            label = { Text("Correo Electrónico", fontSize = 11.sp) },
                                            modifier = Modifier.fillMaxWidth(),
                                            singleLine = true
                                        )

                                        // The address is collected and cleared like the other
                                        // fields, but it is not passed to the Customer constructor
                                        // below.
                                        OutlinedTextField(
                                            value = quickAddress.value,
                                            onValueChange = { quickAddress.value = it },
                                            label = { Text("Dirección Domiciliaria", fontSize = 11.sp) },
                                            modifier = Modifier.fillMaxWidth(),
                                            singleLine = true
                                        )

                                        // Only name and last name gate the save. The shop id falls
                                        // back to 0 when currentShopId holds null, so a customer
                                        // is still built with no shop chosen.
                                        Button(
                                            onClick = {
                                                if (quickName.value.isNotBlank() && quickLastName.value.isNotBlank()) {
                                                    // Blank-checking uses isNotBlank, but the stored
                                                    // values are not trimmed, so leading or trailing
                                                    // spaces in any field reach the Customer as typed.
                                                    // Optional fields may be empty strings here; they
                                                    // are never turned into null. Customer has no
                                                    // address field, so the address is not stored.
                                                    val newClient = Customer(
                                                        id = TechLogViewModel.newId(),
                                                        shopId = viewModel.currentShopId.value ?: 0,
                                                        fullName = quickName.value,
                                                        lastName = quickLastName.value,
                                                        phone = quickPhone.value,
                                                        email = quickEmail.value,
                                                        dniOrId = quickDni.value
                                                    )
                                                    // The customer is handed to the view model before it
                                                    // becomes the selection. Both happen in the same
                                                    // click, before the card closes.
                                                    viewModel.addCustomer(newClient)
                                                    // The same instance passed to addCustomer becomes
                                                    // the selection; addCustomer keeps its new id, so
                                                    // the order gets the stored customer.
                                                    selectedClient.value = newClient
                                                    // Closing the card sends the next composition into
                                                    // one of the other two branches. That choice depends
                                                    // on clients.value at that moment, and the new
                                                    // selection shows in the picker field.
                                                    quickRegisterEnabled.value = false
                                                    
                                                    // Clear fields for next use
                                                    quickName.value = ""
                                                    // All five remaining holders are reset as well, so a
                                                    // later quick registration starts from empty fields.
                                                    // This also empties the inputs that
                                                    // CustomerFormContent shares.
                                                    quickLastName.value = ""
                                                    quickPhone.value = ""
                                                    quickEmail.value = ""
                                                    quickDni.value = ""
                                                    quickAddress.value = ""
                                                    
                                                    // The success toast uses the caller's context and
                                                    // runs only after the state writes above, inside the
                                                    // same click handler.
                                                    android.widget.Toast.makeText(context, "Cliente registrado y enlazado con éxito", android.widget.Toast.LENGTH_SHORT).show()
                                                } else {
                                                    // On failure nothing is written, so the typed values
                                                    // stay for correction. For example, a name of "  "
                                                    // with a last name of "Ruiz" fails isNotBlank and
                                                    // lands here.
                                                    android.widget.Toast.makeText(context, "Nombre y apellido son obligatorios", android.widget.Toast.LENGTH_SHORT).show()
                                                }
                                            },
                                            colors = ButtonDefaults.buttonColors(containerColor = ConfidenceHigh),
                                            modifier = Modifier.fillMaxWidth()
                                        ) {
                                            Text("Registrar y Seleccionar", fontSize = 12.sp)
                                        }
                                    }
                                }
                            } else if (clients.value.isEmpty()) {
                                // With no registered customer there is nothing to pick: the new
                                // customer's form is shown instead.
                                Card(
                                    modifier = Modifier.fillMaxWidth(),
                                    colors = CardDefaults.cardColors(containerColor = SlateCard.copy(alpha = 0.6f))
                                ) {
                                    // The result of CustomerFormContent is invoked with the Card's
                                    // content receiver, a ColumnScope, so its content lays out
                                    // inside this card's column. It gets the same holders as the
                                    // quick card.
                                    CustomerFormContent(quickName, quickLastName, quickPhone, quickEmail, quickDni, quickAddress, context, viewModel, selectedClient, quickRegisterEnabled)(this)
                                }
                            } else {
                                // The modifier order matters: the background is drawn first, then
                                // the rounded border, and the click target covers the box before
                                // the inner 12dp padding is applied. Tapping anywhere inside the
                                // border therefore triggers the action built from the dialog flag.
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .background(SlateCard)
                                        .border(1.dp, TextGray.copy(alpha = 0.3f), RoundedCornerShape(8.dp))
                                        .clickable(onClick = ShowCustomerDialogAction(showCustomerSelectionDialog))
                                        .padding(12.dp),
                                    contentAlignment = Alignment.TopStart
                                ) {
                                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                                        // With a selection, the text joins fullName and lastName
                                        // with a space; fullName "Ana" and lastName "Ruiz" give
                                        // "Ana Ruiz". If lastName is null, the text ends in a
                                        // trailing space. With no selection, the placeholder
                                        // appears in gray instead of white.
                                        Text(
                        text = selectedClient.value?.fullName?.let { "$it ${selectedClient.value?.lastName ?: ""}" } ?: "Seleccionar Cliente Registrado...",
                                            modifier = Modifier.weight(1f),
                        color = if (selectedClient.value == null) TextGray else TextWhite
                                        )
                                        // The arrow has a null contentDescription, so
                                        // accessibility services skip it. Taps on it fall through
                                        // to the Box click.
                                        Icon(
                                            imageVector = Icons.Default.ArrowDropDown,
                                            contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = NeonCyan
                                        )
                                    }
                                }

                                // The dialog is composed only in this branch, and showDialog
                                // controls whether it is visible. It receives the current list and
                                // the selected id, or null when no customer is selected. Selection
                                // and dismissal are routed through action objects built from the
                                // same state holders that this item reads.
                                CustomerSelectionDialog(
                                    showDialog = showCustomerSelectionDialog.value,
                                    onDismiss = CloseCustomerDialogAction(showCustomerSelectionDialog),
                                    customers = clients.value,
                    selectedId = selectedClient.value?.id,
                                    onSelect = SelectClientAction(selectedClient)
                                )
                            }
}

/*
 * Renders a quick-registration form for a new customer, backed by six caller-owned MutableState
 * strings that each text field reads and writes. The button checks that name and phone are
 * non-empty, then builds a Customer, passes it to the view model, selects it through
 * selectedClient and clears quickRegisterEnabled. All state is owned by the caller and passed into
 * the constructor. The values therefore survive recomposition and are visible to the screen that
 * built this object.
 */
package com.example.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.Customer
import com.example.ui.theme.NeonCyan
import com.example.ui.theme.SlateDark

/**
 * Holds only references supplied by the caller and keeps no state of its own, so two instances
 * built on the same MutableStates share one form.
 */
internal class CustomerFormContent(
    private val quickName: MutableState<String>,
    private val quickLastName: MutableState<String>,
    private val quickPhone: MutableState<String>,
    private val quickEmail: MutableState<String>,
    private val quickDni: MutableState<String>,
    private val quickAddress: MutableState<String>,
    private val context: Context,
    private val viewModel: TechLogViewModel,
    private val selectedClient: MutableState<Customer?>,
    private val quickRegisterEnabled: MutableState<Boolean>
) {
    /**
     * Must be called from a composition; reading each value here subscribes this call to that
     * state, so typing into a field recomposes the form with the new text.
     */
    @Composable
    operator fun invoke(cardScope: ColumnScope) {

            Column(
                modifier = Modifier.padding(10.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                Text(
                    "Datos de Nuevo Cliente",
                    color = NeonCyan,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold
                )

                // remember keeps one lambda instance across recompositions, so each field gets the
                // same callback object; it writes straight into the caller's state, which flows
                // back in through value.
                CustomTextField(
                    value = quickName.value,
                    onValueChange = remember { { value: String -> quickName.value = value } },
                    label = "Nombre"
                )
                CustomTextField(
                    value = quickLastName.value,
                    onValueChange = remember { { value: String -> quickLastName.value = value } },
                    label = "Apellido"
                )
                CustomTextField(
                    value = quickPhone.value,
                    onValueChange = remember { { value: String -> quickPhone.value = value } },
                    label = "Teléfono de Contacto"
                )
                CustomTextField(
                    value = quickEmail.value,
                    onValueChange = remember { { value: String -> quickEmail.value = value } },
                    label = "Email"
                )
                CustomTextField(
                    value = quickDni.value,
                    onValueChange = remember { { value: String -> quickDni.value = value } },
                    label = "DNI / Identificación"
                )
                CustomTextField(
                    value = quickAddress.value,
                    onValueChange = remember { { value: String -> quickAddress.value = value } },
                    label = "Dirección"
                )

                // Only name and phone are required, and the check is isEmpty, so a value of only
                // spaces passes; every other field may be left empty and is passed to Customer as
                // an empty string.
                Button(
                    onClick = {
                        if (quickName.value.isEmpty() || quickPhone.value.isEmpty()) {
                            Toast.makeText(
                                context,
                                "Mínimo defina Nombre y Teléfono",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            // The new customer gets its id here, and addCustomer stores it under
                            // that id, so the selection is the stored customer. Customer has no
                            // address field, so the address is not stored.
                            val customer = Customer(
                                id = TechLogViewModel.newId(),
                                shopId = viewModel.currentShopId.value ?: 1,
                                fullName = quickName.value,
                                lastName = quickLastName.value,
                                phone = quickPhone.value,
                                email = quickEmail.value,
                                dniOrId = quickDni.value
                            )
                            // The customer is added before it is selected, so selectedClient
                            // refers to a customer already handed to the view model; with no
                            // current shop, shopId above falls back to 1.
                            viewModel.addCustomer(customer)
                            selectedClient.value = customer
                            // Only the flag is cleared; the six input states keep their text, so
                            // the fields still show the entered values if the form is rendered
                            // again.
                            quickRegisterEnabled.value = false
                            Toast.makeText(
                                context,
                                "Cliente creado y seleccionado.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(6.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = NeonCyan,
                        contentColor = SlateDark
                    )
                ) {
                    Text("Crear Cliente e Imputarlo Rápido")
                }
            }

    }
}

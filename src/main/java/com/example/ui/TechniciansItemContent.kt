/*
 * Renders the staff form fields as one lazy-list item. Each value comes from caller-owned
 * MutableState, and each field gets a change handler that writes back into that state. The text
 * fields and the password row show state.value, so any write recomposes this function. The two
 * role checkboxes hold independent booleans, so none, one or both may be true. Handlers are
 * wrapped in remember without keys, so each keeps the instance created on first composition.
 */
package com.example.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.NeonCyan
import com.example.ui.theme.TextGray
import com.example.ui.theme.TextWhite

/**
 * Campos del formulario de personal dentro de TechniciansView.
 * Permite seleccionar uno o ambos roles (Técnico / Administrativo) con checkboxes.
 */
@Composable
fun LazyItemScope.TechniciansItemContent(
    nameState: MutableState<String>,
    lastNameState: MutableState<String>,
    dniState: MutableState<String>,
    ageState: MutableState<String>,
    isTecnicoState: MutableState<Boolean>,
    isAdministrativoState: MutableState<Boolean>,
    addressState: MutableState<String>,
    phoneState: MutableState<String>,
    emailState: MutableState<String>,
    passwordState: MutableState<String>
) {
    // Fields are stacked with 4 dp gaps, widening to 8 dp around the role section to set it apart.
    CustomTextField(nameState.value, remember { NameChange(nameState) }, "Nombre")
    Spacer(modifier = Modifier.height(4.dp))
    CustomTextField(lastNameState.value, remember { LastNameChange(lastNameState) }, "Apellido")
    Spacer(modifier = Modifier.height(4.dp))
    CustomTextField(dniState.value, remember { DniChange(dniState) }, "DNI")
    Spacer(modifier = Modifier.height(4.dp))
    CustomTextField(ageState.value, remember { AgeChange(ageState) }, "Edad")
    Spacer(modifier = Modifier.height(8.dp))

    Text(
        text = "Funciones del Personal (Elige una o ambas):",
        color = TextWhite,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold
    )

    // The whole row is clickable, so tapping the label also runs the remembered ToggleTecnico
    // handler, while taps on the box itself go to the checkbox's own TecnicoChange handler.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = remember { ToggleTecnico(isTecnicoState) })
            .padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // checked mirrors isTecnicoState.value, so the box changes only when a handler writes that
        // state.
        Checkbox(
            checked = isTecnicoState.value,
            onCheckedChange = remember { TecnicoChange(isTecnicoState) },
            colors = CheckboxDefaults.colors(
                checkedColor = NeonCyan,
                uncheckedColor = TextGray
            )
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = "Técnico (Reparación de equipos)",
            color = TextWhite,
            fontSize = 12.sp
        )
    }

    // Same pattern as the technician row, bound to isAdministrativoState; nothing here clears one
    // role when the other is set, which is what lets both be chosen.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = remember { ToggleAdministrativo(isAdministrativoState) })
            .padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Checkbox(
            checked = isAdministrativoState.value,
            onCheckedChange = remember { AdministrativoChange(isAdministrativoState) },
            colors = CheckboxDefaults.colors(
                checkedColor = NeonCyan,
                uncheckedColor = TextGray
            )
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = "Administrativo (Ventas / Caja / O.T. / Clientes)",
            color = TextWhite,
            fontSize = 12.sp
        )
    }

    Spacer(modifier = Modifier.height(8.dp))
    // Unlike the other fields, the address handler is an inline lambda writing straight to
    // addressState; the explicit type argument on remember fixes it as (String) -> Unit.
    CustomTextField(addressState.value, remember<(String) -> Unit> { { addressState.value = it } }, "Dirección")
    Spacer(modifier = Modifier.height(4.dp))
    CustomTextField(phoneState.value, remember { PhoneChange(phoneState) }, "Teléfono")
    Spacer(modifier = Modifier.height(4.dp))
    CustomTextField(emailState.value, remember { EmailChange(emailState) }, "Correo Técnico (Login)")
    Spacer(modifier = Modifier.height(4.dp))
    // The password goes through PasswordGeneratorRow instead of CustomTextField, with its
    // PasswordChange handler remembered like the others.
    PasswordGeneratorRow(
        passwordState.value,
        remember { PasswordChange(passwordState) },
        "Contraseña de Acceso"
    )
}

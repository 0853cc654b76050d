/*
 * Adds one lazy-list item holding a staff edit form: personal text fields, two role checkboxes, a
 * password row and a pair of status buttons. Every control reads its current value from a
 * MutableState owned by the caller and gets a handler object built from that same state, so the
 * form keeps no state of its own. Reading each .value during composition makes Compose recompose
 * this item when those states change.
 */
package com.example.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.neonCyan
import com.example.ui.theme.slateCard
import com.example.ui.theme.statusGreen
import com.example.ui.theme.statusRed
import com.example.ui.theme.textGray
import com.example.ui.theme.textWhite

/**
 * All eleven states must be supplied by the caller. The whole form is a single item, so it scrolls
 * as one block rather than as separate rows. The Spacers set the gaps between consecutive
 * controls.
 */
fun LazyListScope.techniciansViewItemContent(
    editName: MutableState<String>, editLastName: MutableState<String>,
    editDni: MutableState<String>, editAge: MutableState<String>,
    editIsTecnico: MutableState<Boolean>, editIsAdministrativo: MutableState<Boolean>,
    editAddress: MutableState<String>, editPhone: MutableState<String>,
    editEmail: MutableState<String>, editPassword: MutableState<String>,
    editStatus: MutableState<String>
) = item {
    // Each field shows the state's current value and receives a handler created from the same
    // state object it displays.
    CustomTextField(editName.value, UpdateEditName(editName), label = "Nombre")
    Spacer(modifier = Modifier.height(4.dp))
    CustomTextField(editLastName.value, UpdateEditLastName(editLastName), label = "Apellido")
    Spacer(modifier = Modifier.height(4.dp))
    CustomTextField(editDni.value, UpdateEditDni(editDni), label = "DNI")
    Spacer(modifier = Modifier.height(4.dp))
    CustomTextField(editAge.value, UpdateEditAge(editAge), label = "Edad")
    // 8dp gaps separate groups of controls. 4dp gaps separate fields within a group.
    Spacer(modifier = Modifier.height(8.dp))
    // The two role flags are independent booleans, so any combination, including neither, can be
    // selected here.
    Text("Funciones del Personal (Elige una o ambas):", color = textWhite, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    // Tapping anywhere on the row toggles the role
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = ToggleEditIsTecnico(editIsTecnico)).padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The checkbox has its own change handler besides the row's click handler. A tap on the
        // box itself is handled by the checkbox, and a tap elsewhere in the row is handled by the
        // row.
        Checkbox(checked = editIsTecnico.value, onCheckedChange = UpdateEditIsTecnico(editIsTecnico), colors = CheckboxDefaults.colors(checkedColor = neonCyan, uncheckedColor = textGray))
        Spacer(modifier = Modifier.width(8.dp))
        Text("Técnico (Reparación de equipos)", color = textWhite, fontSize = 12.sp)
    }
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = ToggleEditIsAdministrativo(editIsAdministrativo)).padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Checkbox(checked = editIsAdministrativo.value, onCheckedChange = UpdateEditIsAdministrativo(editIsAdministrativo), colors = CheckboxDefaults.colors(checkedColor = neonCyan, uncheckedColor = textGray))
        Spacer(modifier = Modifier.width(8.dp))
        Text("Administrativo (Ventas / Caja / O.T. / Clientes)", color = textWhite, fontSize = 12.sp)
    }
    Spacer(modifier = Modifier.height(8.dp))
    CustomTextField(editAddress.value, UpdateEditAddress(editAddress), label = "Dirección")
    Spacer(modifier = Modifier.height(4.dp))
    CustomTextField(editPhone.value, UpdateEditPhone(editPhone), label = "Teléfono")
    Spacer(modifier = Modifier.height(4.dp))
    CustomTextField(editEmail.value, UpdateEditEmail(editEmail), label = "Email")
    Spacer(modifier = Modifier.height(4.dp))
    // The password uses PasswordGeneratorRow instead of a plain CustomTextField, with the same
    // value-plus-handler pattern.
    PasswordGeneratorRow(editPassword.value, UpdateEditPassword(editPassword), label = "Contraseña")
    Spacer(modifier = Modifier.height(8.dp))

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // Status is matched by exact string. For "Activo", the first button is green and the
        // second slateCard. For "Suspendido", the colours are reversed. Any other value, such as
        // "activo" in lowercase, leaves both slateCard, so neither looks selected.
        val activeBg = if (editStatus.value == "Activo") statusGreen else slateCard
        val suspendedBg = if (editStatus.value == "Suspendido") statusRed else slateCard

        // The buttons only pass handlers built from editStatus. Selection is shown solely through
        // the container colours computed above.
        Button(
            onClick = SetEditStatusActive(editStatus),
            colors = ButtonDefaults.buttonColors(containerColor = activeBg)
        ) {
            Text("Activo", maxLines = 1)
        }

        Button(
            onClick = SetEditStatusSuspended(editStatus),
            colors = ButtonDefaults.buttonColors(containerColor = suspendedBg)
        ) {
            Text("Suspendido", maxLines = 1)
        }
    }
}

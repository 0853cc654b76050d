/*
 * Renders one technician's card body inside a caller's ColumnScope: a left column with name,
 * status badge, specialty and contact text, and a right row of circular action buttons. It reads
 * the item, the active role and the view model's current shop during composition. Its outward
 * effects are the contactTechnician call, writing the caller-owned editingTech state, and the view
 * model's deleteTechnician call. Edit and delete appear only for two exact role strings, and
 * delete is reached only through a confirmation dialog whose visibility lives in a remembered
 * boolean local to this card.
 */
package com.example.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.Technician
import com.example.ui.theme.NeonCyan
import com.example.ui.theme.StatusGreen
import com.example.ui.theme.StatusRed
import com.example.ui.theme.TextGray
import com.example.ui.theme.TextWhite

// Card content for one technician: details, status badge and the contact/edit/delete actions.
@Composable
internal fun ColumnScope.DashboardTechnicianItemContent(
    item: Technician,
    viewModel: TechLogViewModel,
    context: Context,
    activeRole: State<String>,
    editingTech: MutableState<Technician?>
) {
    // The 14dp padding applies to the whole card body, so both the text column and the action row
    // sit inside it.
    Column(
        modifier = Modifier
            .padding(14.dp)
    ) {
        // SpaceBetween pushes the text column and the action row to opposite edges, and
        // CenterVertically keeps the buttons aligned with the middle of the text block.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weight makes this column take only the width left over after the unweighted
            // action row is measured, so long names or contact lines wrap rather than pushing the
            // buttons off the card.
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = "${item.name} ${item.lastName}",
                        color = TextWhite,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    // The badge colour depends on an exact, case-sensitive match with "Activo":
                    // that value gives green, while any other status, including "activo" or an
                    // empty string, gives red. The fill uses the same colour at 15% alpha under a
                    // full-strength border.
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(4.dp))
                            .background((if (item.status == "Activo") StatusGreen else StatusRed).copy(alpha = 0.15f))
                            .border(0.5.dp, if (item.status == "Activo") StatusGreen else StatusRed, RoundedCornerShape(4.dp))
                            .padding(horizontal = 6.dp, vertical = 2.dp)
                    ) {
                        // The label is the raw status uppercased, so "Activo" shows as "ACTIVO"
                        // and unknown statuses are shown as they are rather than mapped.
                        Text(
                            text = item.status.uppercase(),
                            color = if (item.status == "Activo") StatusGreen else StatusRed,
                            fontSize = 9.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
                Spacer(modifier = Modifier.height(3.dp))
                Text(
                    text = "Especialidad: ${item.specialty}",
                    color = TextGray,
                    fontSize = 12.sp
                )
                // Phone and email are inserted as they are, so an empty field leaves its label
                // followed by nothing.
                Text(
                    text = "Contacto: ${item.phone} | Correo: ${item.email}",
                    color = TextGray,
                    fontSize = 11.sp
                )
            }
            // The action row is not weighted, so its width is fixed by however many 34dp buttons
            // the role allows, from one to three.
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The shop name is read during composition, so the click lambda uses the name from
                // the latest composition. A null current shop falls back to "el taller" so the
                // contact call always receives a name.
                val shopName = viewModel.currentShop.value?.name ?: "el taller"
                IconButton(
                    onClick = { contactTechnician(context, item, shopName) },
                    modifier = Modifier
                        .size(34.dp)
                        .clip(CircleShape)
                        .background(Color(0xFF25D366).copy(alpha = 0.15f))
                        .border(1.dp, Color(0xFF25D366), CircleShape)
                ) {
                    Icon(
                        Icons.Filled.Phone,
                        contentDescription = "WhatsApp",
                        tint = Color(0xFF25D366),
                        modifier = Modifier.size(15.dp)
                    )
                }
                // The role must equal "Owner" or "SuperAdmin" exactly. Any other value, including
                // different casing, hides the edit button.
                if (activeRole.value == "Owner" || activeRole.value == "SuperAdmin") {
                    // The button only stores the item in the caller's editingTech state. What
                    // editing shows or does is decided wherever that state is observed.
                    IconButton(
                        onClick = {
                            editingTech.value = item
                        },
                        modifier = Modifier
                            .size(34.dp)
                            .clip(CircleShape)
                            .background(NeonCyan.copy(alpha = 0.15f))
                            .border(1.dp, NeonCyan, CircleShape)
                    ) {
                        Icon(
                            Icons.Filled.Edit,
                            contentDescription = "Editar",
                            tint = NeonCyan,
                            modifier = Modifier.size(15.dp)
                        )
                    }
                }
                // This repeats the edit button's role check. Because the remembered dialog state
                // below sits inside this branch, losing the role discards that state, and
                // regaining it starts again with the dialog closed.
                if (activeRole.value == "Owner" || activeRole.value == "SuperAdmin") {
                    // Each card keeps its own flag, so opening the dialog on one technician does
                    // not affect the others.
                    val showDeleteConfirm = remember { mutableStateOf(false) }
                    // Both action objects are remembered, so the same instances, each wrapping
                    // this card's flag, are reused across recompositions instead of being rebuilt
                    // every frame.
                    val hideDeleteConfirm = remember { HideDeleteConfirmAction(showDeleteConfirm) }
                    IconButton(
                        onClick = remember { ShowDeleteConfirmAction(showDeleteConfirm) },
                        modifier = Modifier
                            .size(34.dp)
                            .clip(CircleShape)
                            .background(StatusRed.copy(alpha = 0.15f))
                            .border(1.dp, StatusRed, CircleShape)
                    ) {
                        Icon(
                            Icons.Filled.Delete,
                            contentDescription = "Eliminar",
                            tint = StatusRed,
                            modifier = Modifier.size(15.dp)
                        )
                    }
                    // The dialog is composed only while the flag is true. Dismissing it from
                    // outside, pressing Cancel and confirming all go through the same hide action.
                    if (showDeleteConfirm.value) {
                        // The message names the technician by first and last name so the user can
                        // check which record will be removed before confirming.
                        AlertDialog(
                            onDismissRequest = hideDeleteConfirm,
                            title = {
                                Text(
                                    text = "Confirmar Baja Definitiva",
                                    color = TextWhite,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            },
                            text = {
                                Text(
                                    text = "¿Está seguro de eliminar definitivamente al personal técnico '${item.name} ${item.lastName}'? Esta acción es irreversible.",
                                    color = TextGray,
                                    fontSize = 13.sp,
                                    lineHeight = 18.sp
                                )
                            },
                            confirmButton = {
                                ThemedButton(
                                    onClick = {
                                        val started = viewModel.deleteTechnician(item.id, context)
                                        hideDeleteConfirm()
                                        if (started) android.widget.Toast.makeText(context, "Técnico eliminado con éxito", android.widget.Toast.LENGTH_SHORT).show()
                                    },
                                    backgroundColor = StatusRed,
                                    contentColor = TextWhite,
                                    modifier = Modifier.height(42.dp)
                                ) {
                                    // On confirm, the order is: call deleteTechnician, hide the
                                    // dialog, then show the success toast only if the call
                                    // returned true. A false result still closes the dialog, just
                                    // without the toast.
                                    Text("Eliminar", fontWeight = FontWeight.Bold)
                                }
                            },
                            dismissButton = {
                                ThemedButton(
                                    onClick = hideDeleteConfirm,
                                    backgroundColor = Color.Transparent,
                                    contentColor = TextGray,
                                    hasBorder = false,
                                    modifier = Modifier.height(42.dp)
                                ) {
                                    // Cancel uses a transparent, borderless button so it is
                                    // visually secondary to the red confirm button, while keeping
                                    // the same 42dp height.
                                    Text("Cancelar", fontWeight = FontWeight.Bold)
                                }
                            }
                        )
                    }
                }
            }
        }
    }
}

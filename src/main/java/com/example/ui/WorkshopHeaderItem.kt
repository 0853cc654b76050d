/*
 * Draws the workshop header row in a lazy list: a title and subtitle on the left and, for the
 * Owner or SuperAdmin role, an edit button that raises a dialog flag. The caller owns both the
 * role state and the flag, so a role change recomposes the row. The button only sets
 * showEditDialog, and showing the dialog is left to whatever reads that flag.
 */
package com.example.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.neonCyan
import com.example.ui.theme.slateDark
import com.example.ui.theme.textGray
import com.example.ui.theme.textWhite

@Composable
fun LazyItemScope.WorkshopHeaderItem(
    activeRole: State<String>,
    showEditDialog: MutableState<Boolean>
) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) gives the text column all the width the button leaves, so the one-line
        // subtitle ellipsizes instead of pushing the button off the row.
        Column(modifier = Modifier.weight(1f)) {
            Text("Mi Taller", color = textWhite, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Text("Configuración y estado general de la sucursal", color = textGray, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        // Only owners and super admins may edit the workshop
        if (activeRole.value == "Owner" || activeRole.value == "SuperAdmin") {
            // The spacer sits inside the role check, so users who cannot edit get no trailing gap.
            Spacer(modifier = Modifier.width(8.dp))
            Button(onClick = { showEditDialog.value = true }, shape = RoundedCornerShape(8.dp), colors = ButtonDefaults.buttonColors(containerColor = neonCyan, contentColor = slateDark)) {
                DashboardButtonContent()
            }
        }
    }
}

package com.example.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.example.data.Technician
import com.example.ui.theme.slateDark

/**
 * The technician picker: the shop's technicians, then "Ninguno" to leave the order unassigned.
 * It is called unconditionally, so it shows nothing while [showDialog] is false.
 */
@Composable
fun TechnicianSelectionDialog(
    showDialog: Boolean,
    onDismiss: () -> Unit,
    techs: List<Technician>,
    selectedId: Int?,
    onSelect: (Technician?) -> Unit
) {
    if (!showDialog) return
    Dialog(onDismissRequest = onDismiss) {
        Card(shape = RoundedCornerShape(16.dp), colors = CardDefaults.cardColors(containerColor = slateDark)) {
            LazyColumn(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The member entries come from the list builder and go first, then one more item
                // is appended, so the unassign entry always sits after every technician.
                TechnicianSelectionList(techs, selectedId, onSelect, onDismiss)(this)
                item { TechnicianItem(selectedId, onSelect, onDismiss)(this) }
            }
        }
    }
}

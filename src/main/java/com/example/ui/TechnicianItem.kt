/*
 * Shows the "no technician" entry of a technician picker as a tappable card; tapping it clears the
 * assignment and closes the picker. The entry is drawn as the current choice whenever the selected
 * id is null, which tints the card background, border, badge, icon and label cyan.
 */
package com.example.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.data.Technician
import com.example.ui.theme.NeonCyan
import com.example.ui.theme.SlateCard
import com.example.ui.theme.TextGray
import com.example.ui.theme.TextWhite

/**
 * Holds the current selection and both callbacks, and is invoked like a function from a lazy list
 * item to draw the entry.
 */
internal class TechnicianItem(
    private val currentlySelectedId: Int?,
    private val onSelect: (Technician?) -> Unit,
    private val onDismiss: () -> Unit
) {
    /**
     * The click handler is remembered with onSelect and onDismiss as keys, so the same lambda is
     * reused across recompositions until either callback instance changes.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // A null id means nothing is assigned, so this entry is the active one; any non-null id,
        // zero included, leaves it unhighlighted.
        val isUnassignedSelected = currentlySelectedId == null
        // The click clears the assignment: onSelect gets null first, then the picker closes
        // through onDismiss.
        Card(
            // Selecting this entry clears the assignment
            modifier = Modifier.fillMaxWidth().clickable(onClick = remember(onSelect, onDismiss) { { onSelect(null); onDismiss() } }),
            shape = RoundedCornerShape(10.dp),
            colors = CardDefaults.cardColors(containerColor = if (isUnassignedSelected) NeonCyan.copy(alpha = 0.15f) else SlateCard),
            border = androidx.compose.foundation.BorderStroke(1.dp, if (isUnassignedSelected) NeonCyan else TextGray.copy(alpha = 0.15f))
        ) {
            Row(modifier = Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                // A 32dp circular badge whose fill alpha is 0.2 in cyan when selected and 0.1 in
                // gray otherwise.
                Box(modifier = Modifier.size(32.dp).clip(CircleShape).background(if (isUnassignedSelected) NeonCyan.copy(alpha = 0.2f) else TextGray.copy(alpha = 0.1f)), contentAlignment = Alignment.Center) {
                    // The icon has no content description; the label in the same row carries its
                    // meaning.
                    Icon(imageVector = Icons.Default.Close, contentDescription = null, modifier = Modifier.size(16.dp), tint = if (isUnassignedSelected) NeonCyan else TextGray)
                }
                Spacer(modifier = Modifier.width(12.dp))
                // The label's color follows the same selection flag as the border and icon tint,
                // so all three change together.
                Text("Ninguno (Dejar sin asignar)", fontSize = 13.sp, fontWeight = FontWeight.Bold, color = if (isUnassignedSelected) NeonCyan else TextWhite)
            }
        }
    }
}

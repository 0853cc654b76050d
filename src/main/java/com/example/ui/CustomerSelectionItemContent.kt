/*
 * Renders one customer row: a circular person icon, a bold name line over a smaller contact line,
 * and a check mark at the end only when the row is selected. The isSelected flag sets the icon
 * backdrop's alpha, the name colour and whether the check appears. As a ColumnScope extension, it
 * can only be called inside a Column.
 */
package com.example.ui

import androidx.compose.foundation.background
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.data.Customer
import com.example.ui.theme.NeonCyan
import com.example.ui.theme.TextGray
import com.example.ui.theme.TextWhite

// Card content for one customer row in the customer selection dialog.
@Composable
fun ColumnScope.CustomerSelectionItemContent(
    isSelected: Boolean,
    cust: Customer
) {
    // Children are centred vertically, so the 38dp icon circle, the two text lines and the 18dp
    // check share one centre line.
    Row(
        modifier = Modifier.fillMaxWidth().padding(12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The clip comes before the background, so the tint fills a circle, not a square; alpha is
        // 0.2 when selected and 0.05 otherwise.
        Box(
            modifier = Modifier.size(38.dp).clip(CircleShape).background(
                NeonCyan.copy(alpha = if (isSelected) 0.2f else 0.05f)
            ),
            contentAlignment = Alignment.Center
        ) {
            // A null content description marks the icon as decorative for accessibility services.
            Icon(Icons.Default.Person, null, modifier = Modifier.size(20.dp), tint = NeonCyan)
        }
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the text column all the width left after the icon and spacer, which
        // pushes the check to the row's end.
        Column(modifier = Modifier.weight(1f)) {
            // A blank lastName leaves a trailing space after fullName.
            Text("${cust.fullName} ${cust.lastName}", color = if (isSelected) NeonCyan else TextWhite, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(2.dp))
            // A blank phone or ID falls back to a fixed Spanish placeholder, so the line always has
            // both fields.
            Text("Tel: ${cust.phone.ifBlank { "Sin Tel\u00e9fono" }} | Ident: ${cust.dniOrId.ifBlank { "Sin DNI" }}", color = TextGray, fontSize = 11.sp)
        }
        // No space is reserved when unselected, so the text column is 18dp wider in unselected
        // rows.
        if (isSelected) {
            Icon(Icons.Default.Check, null, tint = NeonCyan, modifier = Modifier.size(18.dp))
        }
    }
}

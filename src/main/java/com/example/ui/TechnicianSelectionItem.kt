/*
 * Draws one clickable technician card for a lazy list row, picking the technician from items by
 * index. The row counts as selected when its id matches currentlySelectedId, and that one flag
 * sets the container, border, avatar ring and text colours, and whether the check icon shows. A
 * click runs a TechnicianSelectAction built from onSelect, the technician and onDismiss. The class
 * holds only read-only fields, so the caller must build a new instance for a changed list or
 * selection to show up here.
 */
package com.example.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.R
import com.example.data.Technician
import com.example.ui.theme.neonCyan
import com.example.ui.theme.slateCard
import com.example.ui.theme.textGray

internal class TechnicianSelectionItem(
    val items: List<Technician>,
    val currentlySelectedId: Int?,
    val onSelect: (Technician?) -> Unit,
    val onDismiss: () -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // items[index] throws IndexOutOfBoundsException unless index is in 0 until items.size, so
        // the caller's item count must match this list.
        val tech = items[index]
            // This is plain id equality, so two technicians that share an id would both be drawn
            // as selected.
            val isSelected = currentlySelectedId == tech.id
            // remember is keyed on onSelect, tech and onDismiss, so the same click action object
            // is reused across recompositions and rebuilt only when one of them changes. A
            // selected card gets a neonCyan fill at 15% alpha and a solid neonCyan border. Any
            // other card uses slateCard with a faint gray border.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(
                        onClick = remember(onSelect, tech, onDismiss) { TechnicianSelectAction(onSelect, tech, onDismiss) }
                    ),
                shape = RoundedCornerShape(10.dp),
                colors = CardDefaults.cardColors(
                    containerColor = if (isSelected) neonCyan.copy(alpha = 0.15f) else slateCard
                ),
                border = BorderStroke(1.dp, if (isSelected) neonCyan else textGray.copy(alpha = 0.15f))
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        modifier = Modifier
                            .size(40.dp)
                            .background(Color.Black, CircleShape)
                            .border(1.dp, if (isSelected) neonCyan else Color.White.copy(alpha = 0.10f), CircleShape),
                        contentAlignment = Alignment.Center
                    ) {
                        // The avatar shows the first character of the name in upper case, so
                        // "maria" gives "M". An empty name gives an empty circle, not an error.
                        Text(
                            text = tech.name.take(1).uppercase(),
                            color = if (isSelected) neonCyan else Color.White,
                            style = MaterialTheme.typography.labelLarge,
                            fontWeight = FontWeight.Black
                        )
                    }
                    Spacer(modifier = Modifier.width(12.dp))
                    // weight(1f) gives the name column all the width left after the 40 dp avatar
                    // and the spacer, which pushes the check icon to the right edge.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = tech.name,
                            style = MaterialTheme.typography.bodyLarge,
                            fontWeight = FontWeight.Bold,
                            color = if (isSelected) neonCyan else Color.White
                        )
                        // A blank phone such as "   " hides this line entirely rather than
                        // printing an empty "Tél:" label.
                        if (tech.phone.isNotBlank()) {
                            Text(
                                text = "Tél: ${tech.phone}",
                                style = MaterialTheme.typography.labelSmall,
                                color = textGray
                            )
                        }
                    }
                    if (isSelected) {
                        // Only the selected card shows the check icon, and the icon has a
                        // localized content description.
                        Icon(Icons.Default.CheckCircle, stringResource(R.string.selected), tint = neonCyan, modifier = Modifier.size(20.dp))
                    }
                }
            }
    }
}

/*
 * Fills a LazyListScope with a technician picker: one header item, then one row for each entry of
 * filteredTechs. Because it is a Function1 over LazyListScope, an instance can be passed straight
 * in as a lazy column's content block. The header's close button and every row share the same
 * onDismiss. The rows also get onSelect and currentlySelectedId through a single
 * TechnicianSelectionItem. If filteredTechs is empty, only the header is shown.
 */
package com.example.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.People
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.R
import com.example.data.Technician
import com.example.ui.theme.neonGreen
import com.example.ui.theme.textGray

internal class TechnicianSelectionList(
    val filteredTechs: List<Technician>,
    val currentlySelectedId: Int?,
    val onSelect: (Technician?) -> Unit,
    val onDismiss: () -> Unit
) : Function1<LazyListScope, Unit> {
    override operator fun invoke(lazyColumn: LazyListScope) {
        // The header is added first and has no key, so it always sits at position 0, ahead of the
        // technician rows.
        lazyColumn.item {
                // Header
                Row(
                    modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Box(
                            modifier = Modifier
                                .background(neonGreen.copy(alpha = 0.1f), RoundedCornerShape(8.dp))
                                .padding(6.dp)
                        ) {
                            Icon(Icons.Default.People, stringResource(R.string.technician), tint = neonGreen, modifier = Modifier.size(16.dp))
                        }
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(
                            text = stringResource(R.string.technician_selection),
                            style = MaterialTheme.typography.labelLarge,
                            fontWeight = FontWeight.Black,
                            color = Color.White
                        )
                    }
                    // Closing here calls onDismiss directly and never calls onSelect.
                    IconButton(
                        onClick = onDismiss,
                        modifier = Modifier.size(24.dp)
                    ) {
                        Icon(Icons.Default.Close, stringResource(R.string.content_desc_close), tint = textGray, modifier = Modifier.size(14.dp))
                    }
                }
                Text(
                    text = stringResource(R.string.assign_assigned_technician),
                    style = MaterialTheme.typography.labelSmall,
                    color = textGray
                )
            }
        // One renderer is built for each invoke and shared by all rows, so every row reads the
        // same snapshot of the list and the selected id.
        val row = TechnicianSelectionItem(filteredTechs, currentlySelectedId, onSelect, onDismiss)
        // count follows filteredTechs.size, so every index given to the renderer is valid, and
        // itemContent passes the item scope and that index through. A null key makes the lazy list
        // key rows by position, so if the list is reordered, per-row remembered state moves to
        // different technicians.
        lazyColumn.items(
            count = filteredTechs.size,
            key = null,
            contentType = ItemContentTypeLambda(NullKeyLambda, filteredTechs),
            itemContent = { row(this, it) },
        )
    }
}

/*
 * Fills a lazy list with one clickable card per customer in the filtered list, or with a single
 * message row when that list is empty. The caller passes this object where a LazyListScope content
 * lambda is expected, and invoking it registers the rows. Each card compares the customer's id
 * with the selected id to choose highlight colors. A tap reports the customer through onSelect and
 * then calls onDismiss.
 */
package com.example.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.data.Customer
import com.example.ui.theme.neonCyan
import com.example.ui.theme.slateCard
import com.example.ui.theme.textGray
import com.example.ui.theme.textWhite

class CustomerListContent(
    private val filteredCustomers: List<Customer>,
    private val currentlySelectedId: Int?,
    private val onSelect: (Customer) -> Unit,
    private val onDismiss: () -> Unit,
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyColumn: LazyListScope) {
        // Rows are registered by count, and each index reads back from filteredCustomers. The
        // content type comes from ItemContentTypeLambda over the same list.
        lazyColumn.items(filteredCustomers.size, contentType = ItemContentTypeLambda(DefaultContentType, filteredCustomers)) { index ->
            val cust = filteredCustomers[index]
            // Id equality decides the highlight. A selected card gets a translucent cyan
            // background and a solid cyan border; every other card gets the slate background and a
            // faint gray border.
            val isSelected = currentlySelectedId == cust.id

            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        // onSelect runs before onDismiss, so the chosen customer is handed over
                        // before onDismiss does its closing work.
                        onSelect(cust)
                        onDismiss()
                    },
                shape = RoundedCornerShape(10.dp),
                colors = CardDefaults.cardColors(
                    containerColor = if (isSelected) neonCyan.copy(alpha = 0.15f) else slateCard
                ),
                border = androidx.compose.foundation.BorderStroke(
                    1.dp,
                    if (isSelected) neonCyan else textGray.copy(alpha = 0.15f)
                ),
            ) {
                androidx.compose.foundation.layout.Column(
                    modifier = Modifier.padding(12.dp),
                    verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(2.dp)
                ) {
                    androidx.compose.material3.Text(
                        text = cust.fullName,
                        color = textWhite,
                        fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
                        fontSize = 14.sp
                    )
                    // isBlank also treats whitespace-only values as missing, so " " is shown as
                    // N/A.
                    androidx.compose.material3.Text(
                        text = "DNI/ID: ${if (cust.dniOrId.isBlank()) "N/A" else cust.dniOrId}",
                        color = textGray,
                        fontSize = 11.sp
                    )
                    androidx.compose.material3.Text(
                        text = "Tel: ${if (cust.phone.isBlank()) "N/A" else cust.phone} | Email: ${if (cust.email.isBlank()) "N/A" else cust.email}",
                        color = textGray,
                        fontSize = 11.sp
                    )
                }
            }
        }

        // Zero customers produce zero cards, so one placeholder row is added instead of leaving
        // the list blank.
        if (filteredCustomers.isEmpty()) {
            lazyColumn.item {
                androidx.compose.material3.Text(
                    text = "No se encontraron clientes.",
                    color = textGray,
                    fontSize = 13.sp,
                    modifier = Modifier.padding(16.dp)
                )
            }
        }
    }
}

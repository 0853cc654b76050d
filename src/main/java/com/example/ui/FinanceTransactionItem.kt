/*
 * Renders one shop transaction as a row, with concept and creation time on the left and a signed,
 * colored amount on the right, plus a delete button for owners or admins. Sign and color both test
 * the type string, so only the exact value "Ingreso" shows as green plus. Any other type shows as
 * red minus. The button's click handler is the value TransactionAction builds from the view model,
 * item and context.
 */
package com.example.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.ShopTransaction
import com.example.ui.theme.statusGreen
import com.example.ui.theme.statusRed
import com.example.ui.theme.textGray
import com.example.ui.theme.textWhite

@Composable
fun FinanceTransactionItem(
    item: ShopTransaction,
    isOwnerOrAdmin: Boolean,
    viewModel: TechLogViewModel,
    context: Context
) {
    Row(
        modifier = Modifier.padding(12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The weight gives this column all width left after the amount group, keeping the amount
        // at the right edge.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = item.concept, color = textWhite, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            Text(text = item.createdAt, color = textGray, fontSize = 11.sp)
        }
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            val prefix = if (item.type == "Ingreso") "+" else "-"
            val colorTarget = if (item.type == "Ingreso") statusGreen else statusRed
            // Literal dollar sign after the prefix; "%,.0f" rounds to whole units with
            // default-locale grouping, e.g. Ingreso 1234567.4 shows "+$1,234,567".
            Text(text = "$prefix$${String.format("%,.0f", item.amount)}", color = colorTarget, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            // Other users get no button at all, not a disabled one.
            if (isOwnerOrAdmin) {
                IconButton(onClick = TransactionAction(viewModel, item, context), modifier = Modifier.size(24.dp)) { Icon(imageVector = Icons.Default.Delete, contentDescription = "Anular", tint = statusRed) }
            }
        }
    }
}

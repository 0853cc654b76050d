/*
 * Draws one stock item's row: its name, stock count with price, a usage-history hint and an
 * assign-part button. The constructor holds the item, its out-of-stock flag, the view model, the
 * target order and the shared note and dialog states. invoke is a ColumnScope extension, so it is
 * called inside a Column's content. Clicks go to a StockItemButtonAction built from those same
 * values, so composing the row only reads that state. When the item is out of stock, the stock
 * line turns red and the button is disabled.
 */
package com.example.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.OrderWithDetails
import com.example.data.StockItem
import com.example.ui.theme.neonCyan
import com.example.ui.theme.slateDark
import com.example.ui.theme.statusRed
import com.example.ui.theme.textGray
import com.example.ui.theme.textWhite

internal class StockItemColumnContent(
    private val isOutOfStock: Boolean,
    private val item: StockItem,
    private val context: Context,
    private val viewModel: TechLogViewModel,
    private val target: OrderWithDetails,
    private val noteState: MutableState<String>,
    private val showPartAssignmentDialogState: MutableState<Boolean>
) {
    @Composable
    operator fun ColumnScope.invoke() {
        Row(
            modifier = Modifier.padding(10.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text column the width left over after the button.
            Column(modifier = Modifier.weight(1f)) {
                Text(text = item.name, color = textWhite, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                // The price is formatted in the default locale with grouping and no decimals, so
                // quantity 5 and price 1234567.8 show as "Stock: 5 u. | $1,234,568" in an English
                // locale.
                Text(text = "Stock: ${item.quantity} u. | $${"%,.0f".format(item.price)}", color = if (isOutOfStock) statusRed else textGray, fontSize = 11.sp)
                Text(text = "Presiona para ver historial de uso ℹ️", color = neonCyan.copy(alpha = 0.7f), fontSize = 10.sp, fontStyle = FontStyle.Italic)
            }
            // A disabled Button ignores clicks, so this action runs only for items that are in
            // stock.
            Button(
                onClick = StockItemButtonAction(isOutOfStock, context, viewModel, target, item, noteState, showPartAssignmentDialogState),
                enabled = !isOutOfStock,
                colors = ButtonDefaults.buttonColors(containerColor = neonCyan, contentColor = slateDark, disabledContainerColor = textGray.copy(alpha = 0.1f)),
                shape = RoundedCornerShape(4.dp),
                modifier = Modifier.height(26.dp),
                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 2.dp),
                content = { AssignPartButtonLabel() }
            )
        }
    }
}

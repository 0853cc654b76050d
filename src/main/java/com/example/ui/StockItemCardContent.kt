/*
 * Draws the inside of a stock card for one StockItem: the name, reference id and a tap hint on the
 * left, and the stock count and price on the right. It only reads the item and keeps no state.
 */
package com.example.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.data.StockItem
import com.example.ui.theme.NeonCyan
import com.example.ui.theme.TextGray
import com.example.ui.theme.TextWhite

/**
 * The ColumnScope receiver means it can only be called from inside a Column-based scope, such as a
 * card's content.
 */
@Composable
fun ColumnScope.StockItemCardContent(
    item: StockItem
) {
    Row(
        modifier = Modifier.padding(14.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The weight lets this column take all the width the right column leaves, so long names
        // wrap instead of pushing the numbers off.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = item.name, color = TextWhite, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            Text("Ref ID: #${item.id}", color = TextGray, fontSize = 12.sp)
            Text(
                text = "Presiona para ficha e historial de uso ℹ️", 
                color = NeonCyan.copy(alpha = 0.6f), 
                fontSize = 10.sp, 
                fontStyle = FontStyle.Italic
            )
        }
        
        Column(horizontalAlignment = Alignment.End) {
            // Counts below 3 show red, so 2 is red and 3 is green.
            Text(
                text = "${item.quantity} unidades", 
                color = if (item.quantity < 3) com.example.ui.theme.StatusRed else com.example.ui.theme.StatusGreen, 
                fontSize = 14.sp, 
                fontWeight = FontWeight.Bold
            )
            // "%,.0f" rounds to whole units and adds the default locale's grouping separators, so
            // 1234.6 shows as "Precio: $1,235" in an English locale.
            Text(
                text = "Precio: $${String.format("%,.0f", item.price)}", 
                color = NeonCyan, 
                fontSize = 12.sp, 
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/*
 * Builds the stock screen's lazy list in a fixed order. It starts with a header showing the stock
 * count, then either a placeholder or one clickable card per stock item. Next comes a header
 * showing the used-parts count, then either a placeholder or one dimmer card per used part. Both
 * lists arrive already filtered, and this code only lays them out. Clicking a stock card runs an
 * EditStockItemAction built from that item and editingStockItem.
 */
package com.example.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.data.StockItem
import com.example.data.UsedPart
import com.example.ui.theme.SlateCard
import com.example.ui.theme.TextGray

internal class StockViewListContent(
    private val filteredStock: List<StockItem>,
    private val filteredUsed: List<UsedPart>,
    private val editingStockItem: MutableState<StockItem?>
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item { StockViewHeader(count = filteredStock.size) }
        if (filteredStock.isEmpty()) {
            lazyColumn.item { StockEmptyPlaceholder() }
        } else {
            // Rows are keyed by the item's id, so removing an item leaves the other rows in place.
            lazyColumn.items(filteredStock.size, key = StockViewItemKey({ (it as StockItem).id }, filteredStock)) { index ->
                val item = filteredStock[index]
                // Because remember is keyed on item, the click action is rebuilt only when the
                // row's item changes, so an updated item does not keep an action built for its old
                // value.
                val editStockItemAction = remember(item) { EditStockItemAction(item, editingStockItem) }
                Card(
                    modifier = Modifier.fillMaxWidth().clickable(onClick = editStockItemAction),
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = SlateCard),
                    border = androidx.compose.foundation.BorderStroke(1.dp, TextGray.copy(alpha = 0.15f))
                ) { StockItemCardContent(item) }
            }
        }
        lazyColumn.item { UsedPartsHeader(usedCount = filteredUsed.size) }
        if (filteredUsed.isEmpty()) {
            lazyColumn.item { UsedPartsEmptyPlaceholder() }
        } else {
            // Used-part keys carry a "used-" prefix, so used part 5 gets "used-5" and cannot
            // collide with a stock row key of 5, since keys in one lazy list must be unique.
            lazyColumn.items(filteredUsed.size, key = UsedItemKey({ "used-${(it as UsedPart).id}" }, filteredUsed), itemContent = { index ->
                val usage = filteredUsed[index]
                Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp), colors = CardDefaults.cardColors(containerColor = SlateCard.copy(alpha = 0.7f)), border = androidx.compose.foundation.BorderStroke(1.dp, TextGray.copy(alpha = 0.1f))) { UsedPartCardContent(usage) }
            })
        }
    }
}

package com.example.ui

import com.example.data.StockItem

/**
 * Marks this stock item as the one being edited.
 */
class EditStockItemAction(
    private val item: StockItem,
    private val editingStockItem: androidx.compose.runtime.MutableState<StockItem?>,
) : Function0<Unit> {
    override fun invoke() {
        editingStockItem.value = item
    }
}

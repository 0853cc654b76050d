/*
 * Confirms the add dialog. If name, quantity and price are all non-empty, it adds the item through
 * the view model, closes the dialog and shows a toast. Otherwise it only shows a toast and leaves
 * the dialog open.
 */
package com.example.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

internal class StockViewAddAction(
    private val context: Context,
    private val viewModel: TechLogViewModel,
    private val name: MutableState<String>,
    private val qty: MutableState<String>,
    private val price: MutableState<String>,
    private val showAddDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        if (name.value.isNotEmpty() && qty.value.isNotEmpty() && price.value.isNotEmpty()) {
            // Text that fails to parse becomes zero, so a quantity of "abc" stores 0.
            viewModel.addStockItem(name.value, "", qty.value.toIntOrNull() ?: 0, price.value.toDoubleOrNull() ?: 0.0, "")
            showAddDialog.value = false
            Toast.makeText(context, "Repuesto catalogado.", Toast.LENGTH_SHORT).show()
        } else Toast.makeText(context, "Debe completar nombre, cantidad y costo.", Toast.LENGTH_SHORT).show()
    }
}

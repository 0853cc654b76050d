package com.example.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.OrderWithDetails
import com.example.data.StockItem

/**
 * Assigns one unit of the item to the order open in the status editor, with the note typed in
 * the part-assignment dialog; then clears the note and closes the dialog.
 */
internal class StockItemButtonAction(
    private val isOutOfStock: Boolean,
    private val context: Context,
    private val viewModel: TechLogViewModel,
    private val target: OrderWithDetails,
    private val item: StockItem,
    private val noteState: MutableState<String>,
    private val showPartAssignmentDialogState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // With no stock nothing is assigned, and the dialog stays open with its note.
        if (isOutOfStock) {
            Toast.makeText(context, "Sin stock de ${item.name}.", Toast.LENGTH_SHORT).show()
            return
        }
        // This only starts the write, so the note is read before it is cleared. The toast shows
        // before the write finishes, and also when the write fails.
        viewModel.assignPartToOrder(target, item, noteState.value)
        noteState.value = ""
        showPartAssignmentDialogState.value = false
        Toast.makeText(context, "${item.name} asignado a la O.T. ${target.order.orderNumber}.", Toast.LENGTH_SHORT).show()
    }
}

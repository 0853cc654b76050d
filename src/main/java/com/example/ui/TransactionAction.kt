package com.example.ui

import android.content.Context
import android.widget.Toast
import com.example.data.ShopTransaction

/** The "Anular" button of a cash movement: voids it, unless the shop is in read-only mode. */
internal class TransactionAction(
    private val viewModel: TechLogViewModel,
    private val item: ShopTransaction,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        if (viewModel.deleteTransaction(item.id, context)) {
            Toast.makeText(context, "Movimiento anulado.", Toast.LENGTH_SHORT).show()
        }
    }
}

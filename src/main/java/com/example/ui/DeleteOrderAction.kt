/*
 * Callable that deletes the target order through the view model, clears the edit-status selection,
 * and then shows a short toast.
 */
package com.example.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.OrderWithDetails

internal class DeleteOrderAction(
  private val viewModel: TechLogViewModel,
  private val target: OrderWithDetails,
  private val context: Context,
  private val showEditStatusDetails: MutableState<OrderWithDetails?>
) : () -> Unit {
  override fun invoke() {
    // Only the order id is passed to the view model for deletion.
    this.viewModel.deleteOrder(target.order.id)
    // The edit-status selection is cleared right after the delete call, before the toast appears.
    writeShowEditStatusDetails(showEditStatusDetails, null)
    Toast.makeText(
      this.context,
      "Orden de trabajo eliminada.",
      Toast.LENGTH_SHORT
    ).show()
  }
}

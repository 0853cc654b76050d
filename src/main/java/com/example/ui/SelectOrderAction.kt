/*
 * Click handler that writes its bound order into the shared edit-status state. OrdersList creates
 * one for each card.
 */
package com.example.ui

import androidx.compose.runtime.MutableState
import com.example.data.OrderWithDetails

internal class SelectOrderAction(
  private val item: OrderWithDetails,
  private val showEditStatusDetails: MutableState<OrderWithDetails?>
) : () -> Unit {
  override fun invoke() {
    writeShowEditStatusDetails(showEditStatusDetails, item)
  }
}

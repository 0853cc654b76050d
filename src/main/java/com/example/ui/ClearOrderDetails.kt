/*
 * Callable object that clears the selection by writing null to the shared edit-status state.
 */
package com.example.ui

import androidx.compose.runtime.MutableState
import com.example.data.OrderWithDetails

internal class ClearOrderDetails(
  private val showEditStatusDetails: MutableState<OrderWithDetails?>
) : () -> Unit {
  override fun invoke() {
    writeShowEditStatusDetails(showEditStatusDetails, null)
  }
}

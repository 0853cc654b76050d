/*
 * Fills a LazyListScope with one card per filtered order and wires each card to shared Compose
 * state. Clicking a card stores its order in the edit-status state. The card body receives the
 * invoice callback, the payment text and the payment-dialog state.
 */
package com.example.ui

import android.content.Context
import androidx.compose.foundation.BorderStroke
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
import com.example.data.OrderWithDetails
import com.example.ui.theme.slateCard
import com.example.ui.theme.textGray

internal class OrdersList(
  private val filteredOrders: List<OrderWithDetails>,
  private val showEditStatusDetails: MutableState<OrderWithDetails?>,
  private val onInvoiceClick: (OrderWithDetails) -> Unit,
  private val paymentAmountText: MutableState<String>,
  private val showPaymentInputDialog: MutableState<OrderWithDetails?>,
  private val context: Context
) : (LazyListScope) -> Unit {
  /**
   * Keys come from order.id through ItemKeyFunction, so Compose tracks each card by its order
   * rather than its position. Ids must be unique within filteredOrders.
   */
  override fun invoke(
    lazyListScope: LazyListScope,
  ) {
    // One clickable card per order; clicking it opens the status editor for that order
    lazyListScope.items(count = filteredOrders.size, key = ItemKeyFunction({ it.order.id }, filteredOrders)) { index ->
      val item = filteredOrders[index]
      // remember(item) keeps one SelectOrderAction across recompositions until the card's order
      // changes.
      Card(
        modifier = Modifier.fillMaxWidth()
          .clickable(onClick = remember(item) { SelectOrderAction(item, showEditStatusDetails) }),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = slateCard),
        border = BorderStroke(1.dp, textGray.copy(alpha = 0.15f)),
        content = { OrderCardContent(item, onInvoiceClick, paymentAmountText, showPaymentInputDialog, context) }
      )
    }
  }
}

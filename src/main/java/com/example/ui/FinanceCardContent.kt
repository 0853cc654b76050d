/*
 * Renders one repair order's finance card: a header with the order number and colored status, then
 * client, device and date lines, then total, paid and outstanding amounts, and a row of action
 * buttons. Everything is read from the parameters. The outstanding balance arrives precomputed as
 * remaining and is not rederived here from price and upfront payment. That one value drives three
 * branches: the balance text and color, a warning card, and whether the partial-payment button
 * appears. The only state this code writes is the two MutableState holders, which are set together
 * when that button is clicked.
 */
package com.example.ui

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.OrderWithDetails
import com.example.data.RepairOrder
import com.example.data.Shop
import com.example.ui.theme.neonCyan
import com.example.ui.theme.neonPurple
import com.example.ui.theme.statusGreen
import com.example.ui.theme.statusRed
import com.example.ui.theme.statusYellow
import com.example.ui.theme.textGray
import com.example.ui.theme.textWhite

/**
 * Extension on ColumnScope so the caller places it inside its own Column; context and currentShop
 * are passed through untouched to the print and share handlers.
 */
@Composable
internal fun ColumnScope.FinanceCardContent(
    remaining: Double,
    order: RepairOrder,
    clientName: String,
    deviceName: String,
    detailItem: OrderWithDetails,
    context: Context,
    currentShop: State<Shop?>,
    billingPaymentAmountText: MutableState<String>,
    showBillingPaymentInputDialog: MutableState<OrderWithDetails?>
) {
        Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Order details header
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Text("O.T. ${order.orderNumber}", color = neonCyan, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                // Matching is done on the lowercased status, so "Entregado" and "ENTREGADO" both
                // turn green; any status not listed, including an empty one, falls back to
                // textGray.
                val statusColor = when (order.status.lowercase()) {
                    "entregado" -> statusGreen
                    "esperando repuesto" -> statusYellow
                    "listo para retirar" -> neonCyan
                    else -> textGray
                }
                // Shown uppercased regardless of how the status is stored.
                Text(order.status.uppercase(), color = statusColor, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            }
            Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
                Text("Cliente: $clientName", color = textWhite, fontSize = 13.sp, fontWeight = FontWeight.Medium)
                Text("Dispositivo: $deviceName", color = textGray, fontSize = 12.sp)
                // Prefers receptionDate and falls back to createdAt only when receptionDate is
                // empty or whitespace; both are printed as stored, with no date parsing.
                Text("Creado: ${if(order.receptionDate.isNotBlank()) order.receptionDate else order.createdAt}", color = textGray, fontSize = 11.sp)
            }

            Divider(color = textGray.copy(alpha = 0.1f))

            // Financial summary
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                // Totals
                Column(verticalArrangement = Arrangement.Top) {
                    Text("Total", color = textGray, fontSize = 10.sp)
                    // "%,.0f" groups thousands and drops decimals, rounding half up with the
                    // default locale's separators: 1234567.5 prints as $1,234,568 in an English
                    // locale and $1.234.568 in a Spanish one.
                    Text("$${String.format("%,.0f", order.price)}", color = textWhite, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                }
                Column(verticalArrangement = Arrangement.Top) {
                    Text("Abonado", color = textGray, fontSize = 10.sp)
                    Text("$${String.format("%,.0f", order.upfrontPayment)}", color = statusGreen, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                }
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.End) {
                    Text("Saldo", color = textGray, fontSize = 10.sp)
                    // Any value at or below zero, including a negative overpayment, shows SALDADO
                    // in green; for example, remaining = -500.0 never prints a negative amount.
                    Text(
                        if (remaining > 0) "$${String.format("%,.0f", remaining)}" else "SALDADO",
                        color = if (remaining > 0) statusRed else statusGreen,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }

            // Uses the same remaining > 0 test as the balance text, so the warning card and the
            // red amount always appear together.
            if (remaining > 0) {
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    colors = CardDefaults.cardColors(containerColor = statusRed.copy(alpha=0.08f)),
                    border = BorderStroke(1.dp, statusRed.copy(alpha=0.15f))
                ){
                    Text(
                        "⚠️ Saldo pendiente de $${String.format("%,.0f", remaining)}: el equipo no se retira hasta que no esté el total abonado.",
                        color = statusRed,
                        fontSize = 11.sp,
                        modifier = Modifier.padding(8.dp)
                    )
                }
            }

            // Action Buttons row
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // PrintInvoiceAction is called during composition and its result becomes the click
                // handler, so it is called again on each recomposition of this row. The weights 1,
                // 1.3 and 1.1 split the row; when the Abonar button is absent, the other two
                // buttons share the width 1:1.3.
                Button(
                    onClick = PrintInvoiceAction(context, detailItem, currentShop),
                    colors = ButtonDefaults.buttonColors(containerColor = neonPurple, contentColor = textWhite),
                    modifier = Modifier.weight(1f).height(34.dp),
                    contentPadding = PaddingValues(horizontal = 10.dp, vertical = 2.dp),
                    shape = RoundedCornerShape(6.dp)
                ){
                    Text("🖨️ Imprimir", fontSize = 11.sp, fontWeight = FontWeight.Bold)
                }
                
                // The handler is built the same way as the print handler, from the same three
                // arguments.
                Button(
                    onClick = ShareInvoiceWhatsAppAction(context, detailItem, currentShop),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF25D366), contentColor = textWhite),
                    modifier = Modifier.weight(1.3f).height(34.dp),
                    contentPadding = PaddingValues(horizontal = 10.dp, vertical = 2.dp),
                    shape = RoundedCornerShape(6.dp)
                ){
                    Text("WhatsApp", fontSize = 11.sp, fontWeight = FontWeight.Bold)
                }

                // Register Partial Payment
                if (remaining > 0) {
                    // The lambda is remembered keyed only on detailItem, so the same instance
                    // survives recompositions until a different order is passed; the state holders
                    // it captures are those from the composition that created it.
                    Button(
                        onClick = remember(detailItem) {
                            {
                                // Cleared first, so any amount text left from an earlier order is
                                // discarded before this order is handed over.
                                billingPaymentAmountText.value = ""
                                // Storing this order in the holder is the only signal this code
                                // sends; the non-null value carries the order to whatever code
                                // reads that holder.
                                showBillingPaymentInputDialog.value = detailItem
                            }
                        },
                        colors = ButtonDefaults.buttonColors(containerColor = statusGreen, contentColor = textWhite),
                        modifier = Modifier.weight(1.1f).height(34.dp),
                        contentPadding = PaddingValues(horizontal = 10.dp, vertical = 2.dp),
                        shape = RoundedCornerShape(6.dp)
                    ){
                        Text("Abonar", fontSize = 11.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
}

/*
 * Fills a lazy list with the billing screen: a row of three totals, an invoice search field, and
 * then either an empty-state message or one card per order. The totals arrive precomputed, and
 * each card's figures come from its order's price and upfront payment. The class filters nothing
 * and shows billingList as given. Its only outputs are state writes and one call: tapping a card
 * sets selectedInvoice, the pay button clears billingPaymentAmountText and puts the order into
 * showBillingPaymentInputDialog, and the share button hands the order and current shop to
 * PdfReportGenerator.
 */
package com.example.ui

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.OrderWithDetails
import com.example.data.Shop
import com.example.ui.theme.DarkBorder
import com.example.ui.theme.primaryIndigo
import com.example.ui.theme.slateCard
import com.example.ui.theme.statusGreen
import com.example.ui.theme.statusRed
import java.text.DecimalFormat

/**
 * The three totals are taken as passed and only formatted; they are not derived from billingList
 * here.
 */
internal class FinanceViewListContent(
    private val billingList: List<OrderWithDetails>,
    private val billingActiveTotal: Double,
    private val billingActivePaid: Double,
    private val billingActivePending: Double,
    private val invoiceSearchQuery: MutableState<String>,
    private val context: Context,
    private val currentShop: State<Shop?>,
    private val billingPaymentAmountText: MutableState<String>,
    private val showBillingPaymentInputDialog: MutableState<OrderWithDetails?>,
    private val selectedInvoice: MutableState<OrderWithDetails?>
) : (LazyListScope) -> Unit {
    /**
     * Items are added in a fixed order: totals row, then search field, then the order section. The
     * search field stays the second item whether or not billingList is empty.
     */
    override fun invoke(scope: LazyListScope) {
                    // Summary Cards
                    scope.item {
                        // Each of the three cards uses weight(1f), so they split the row width
                        // equally after the two 8 dp gaps.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // Ingreso Bruto
                            Card(
                                modifier = Modifier.weight(1f),
                                colors = CardDefaults.cardColors(containerColor = primaryIndigo.copy(alpha = 0.12f)),
                                border = BorderStroke(1.dp, primaryIndigo.copy(alpha = 0.35f))
                            ) {
                                Column(
                                    modifier = Modifier.padding(10.dp),
                                    verticalArrangement = Arrangement.spacedBy(2.dp),
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    Text(
                                        text = "Facturado Total",
                                        fontSize = 10.sp,
                                        color = Color.LightGray,
                                        fontWeight = FontWeight.Bold
                                    )
                                    // DecimalFormat("#,##0") drops the decimals and groups
                                    // thousands, so 1234567.6 shows as 1,234,568. The grouping
                                    // character comes from the default locale and may be a dot.
                                    Text(
                                        text = "$${DecimalFormat("#,##0").format(billingActiveTotal)}",
                                        fontSize = 14.sp,
                                        color = Color.White,
                                        fontWeight = FontWeight.ExtraBold
                                    )
                                }
                            }
                            // Ingreso Neto
                            Card(
                                modifier = Modifier.weight(1f),
                                colors = CardDefaults.cardColors(containerColor = statusGreen.copy(alpha = 0.12f)),
                                border = BorderStroke(1.dp, statusGreen.copy(alpha = 0.35f))
                            ) {
                                Column(
                                    modifier = Modifier.padding(10.dp),
                                    verticalArrangement = Arrangement.spacedBy(2.dp),
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    Text(
                                        text = "Pagado / Cobrado",
                                        fontSize = 10.sp,
                                        color = Color.LightGray,
                                        fontWeight = FontWeight.Bold
                                    )
                                    // Uses the same whole-number format as the total.
                                    // DecimalFormat rounds half-even, so a paid amount of 2500.5
                                    // shows as 2,500.
                                    Text(
                                        text = "$${DecimalFormat("#,##0").format(billingActivePaid)}",
                                        fontSize = 14.sp,
                                        color = Color(0xFF34D399),
                                        fontWeight = FontWeight.ExtraBold
                                    )
                                }
                            }
                            // Saldo Pendiente
                            Card(
                                modifier = Modifier.weight(1f),
                                colors = CardDefaults.cardColors(containerColor = Color(0xFFFB7185).copy(alpha = 0.12f)),
                                border = BorderStroke(1.dp, Color(0xFFFB7185).copy(alpha = 0.35f))
                            ) {
                                Column(
                                    modifier = Modifier.padding(10.dp),
                                    verticalArrangement = Arrangement.spacedBy(2.dp),
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    Text(
                                        text = "Saldo Pendiente",
                                        fontSize = 10.sp,
                                        color = Color.LightGray,
                                        fontWeight = FontWeight.Bold
                                    )
                                    // The "$" sits outside the format, so a negative value passed
                                    // in prints as $-300.
                                    Text(
                                        text = "$${DecimalFormat("#,##0").format(billingActivePending)}",
                                        fontSize = 14.sp,
                                        color = Color(0xFFFB7185),
                                        fontWeight = FontWeight.ExtraBold
                                    )
                                }
                            }
                        }
                    }

                    // Search Bar for Invoices
                    scope.item {
                        // The field edits invoiceSearchQuery through QueryChangeHandler; nothing
                        // in this class reads the query to narrow billingList.
                        OutlinedTextField(
                            value = invoiceSearchQuery.value,
                            onValueChange = QueryChangeHandler(invoiceSearchQuery),
                            trailingIcon = { SearchClearIcon(invoiceSearchQuery)() },
                            label = { Text("🔍 Buscar factura por cliente, trabajo o ID orden...") },
                            modifier = Modifier.fillMaxWidth(),
                            singleLine = true,
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedBorderColor = primaryIndigo,
                                unfocusedBorderColor = DarkBorder,
                                focusedLabelColor = primaryIndigo,
                                cursorColor = primaryIndigo
                            )
                        )
                    }

                    // Evaluated on each invoke. An empty billingList yields a single placeholder
                    // item instead of order cards, and its text is the same whatever the search
                    // query holds.
                    if (billingList.isEmpty()) {
                        scope.item {
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(24.dp),
                                horizontalAlignment = Alignment.CenterHorizontally,
                                verticalArrangement = Arrangement.spacedBy(12.dp)
                            ) {
                                // A null contentDescription keeps the icon out of accessibility
                                // announcements; the Text below carries the message.
                                Icon(
                                    imageVector = Icons.Default.Description,
                                    contentDescription = null,
                                    tint = Color.DarkGray,
                                    modifier = Modifier.size(54.dp)
                                )
                                Text(
                                    text = "No se encontraron facturas activas.",
                                    color = Color.Gray,
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.SemiBold
                                )
                            }
                        }
                    } else {
                        // The key lambda casts each element to OrderWithDetails and reads
                        // order.id, so every order in billingList needs a distinct id. Lazy lists
                        // reject duplicate keys. A stable key keeps each card's state tied to its
                        // order when the list changes.
                        scope.items(
                            count = billingList.size,
                            key = ItemKeyLambda({ (it as OrderWithDetails).order.id }, billingList),
                            contentType = ItemContentTypeLambda(NullContentTypeLambda, billingList)
                        ) { index ->
                            val item = billingList[index]
                            // Null name parts become empty strings. For example, fullName "Ana"
                            // with lastName null gives "Ana ", and a missing customer gives a
                            // single space.
                            val clientNameStr = (item.customer?.fullName ?: "") + " " + (item.customer?.lastName ?: "")
                            // Trimming turns "Ana " into "Ana" and the lone space into "", which
                            // ifBlank replaces with "Consumidor Final".
                            val clientName = clientNameStr.trim().ifBlank { "Consumidor Final" }
                            val totalAmt = item.order.price
                            val paidAmt = item.order.upfrontPayment
                            // remaining drives the border, the badge, the balance color and the
                            // pay button. Price 15000 with 5000 paid gives 10000, which shows as
                            // pending. Exactly 0 counts as paid, and a payment above the price
                            // gives a negative balance that is also treated as paid.
                            val remaining = totalAmt - paidAmt
                            // Only the first line of the description is used, because
                            // substringBefore returns the whole text when there is no newline.
                            // "Phone X\nCracked screen" gives "Phone X", and a single-line
                            // description shows in full.
                            val deviceName = item.order.description.substringBefore("\n").trim()

                            // A tap opens the order's invoice card (FinanceCardContent).
                            Card(
                                onClick = { selectedInvoice.value = item },
                                modifier = Modifier.fillMaxWidth(),
                                colors = CardDefaults.cardColors(containerColor = slateCard),
                                border = BorderStroke(1.dp, (if (remaining > 0) statusRed else statusGreen).copy(alpha = 0.2f))
                            ) {
                                Column(
                                    modifier = Modifier.padding(12.dp).fillMaxWidth(),
                                    verticalArrangement = Arrangement.spacedBy(10.dp)
                                ) {
                                    // The top row holds the client and order line on the left,
                                    // using the free width, and the status badge on the right.
                                    Row(
                                        modifier = Modifier.fillMaxWidth(),
                                        horizontalArrangement = Arrangement.SpaceBetween,
                                        verticalAlignment = Alignment.Top
                                    ) {
                                        // weight(1f) lets this column shrink, so maxLines = 1 cuts
                                        // off a long name instead of pushing the badge off the
                                        // card.
                                        Column(modifier = Modifier.weight(1f)) {
                                            Text(
                                                text = clientName,
                                                color = Color.White,
                                                fontSize = 14.sp,
                                                fontWeight = FontWeight.ExtraBold,
                                                maxLines = 1
                                            )
                                            Spacer(modifier = Modifier.height(2.dp))
                                            // The order number and the first description line are
                                            // joined with a bullet. Number 12 with "Phone X" gives
                                            // "12 • Phone X"; an empty description leaves the
                                            // number and bullet alone.
                                            Text(
                                                text = "${item.order.orderNumber} • $deviceName",
                                                color = Color.Gray,
                                                fontSize = 11.sp,
                                                fontWeight = FontWeight.Medium,
                                                maxLines = 1
                                            )
                                        }
                                        Spacer(modifier = Modifier.width(8.dp))
                                        // Status badge
                                        Card(
                                            colors = CardDefaults.cardColors(containerColor = (if (remaining > 0) Color(0xFFFB7185) else statusGreen).copy(alpha = 0.15f)),
                                            border = BorderStroke(0.5.dp, (if (remaining > 0) Color(0xFFFB7185) else statusGreen).copy(alpha=0.3f))
                                        ) {
                                            // Badge text and color use the same remaining > 0 test
                                            // as the card border, so they always agree.
                                            Text(
                                                text = if (remaining > 0) "PENDIENTE" else "PAGADO",
                                                color = if (remaining > 0) Color(0xFFFB7185) else statusGreen,
                                                fontSize = 9.sp,
                                                fontWeight = FontWeight.Black,
                                                modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
                                            )
                                        }
                                    }

                                    // The bottom row holds the two amounts, then a weighted
                                    // spacer, then the action buttons at the right edge.
                                    Row(
                                        modifier = Modifier.fillMaxWidth(),
                                        horizontalArrangement = Arrangement.SpaceBetween,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        Column {
                                            Text("Total Trabajo", fontSize = 10.sp, color = Color.Gray, fontWeight = FontWeight.Bold)
                                            Text("$${DecimalFormat("#,##0").format(totalAmt)}", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.ExtraBold)
                                        }
                                        Spacer(modifier = Modifier.width(16.dp))
                                        Column {
                                            Text("Saldo Cliente", fontSize = 10.sp, color = Color.Gray, fontWeight = FontWeight.Bold)
                                            // The balance uses the whole-number format, but the
                                            // pending test uses the unrounded value. A balance of
                                            // 0.4 therefore shows as $0 yet stays red and pending,
                                            // and -200 shows as $-200 in the paid color.
                                            Text("$${DecimalFormat("#,##0").format(remaining)}", color = if (remaining > 0) Color(0xFFFB7185) else statusGreen, fontSize = 12.sp, fontWeight = FontWeight.ExtraBold)
                                        }
                                        // This spacer takes all the free width, which is what
                                        // pushes the buttons to the end of the row.
                                        Spacer(modifier = Modifier.weight(1f))
                                        
                                        // Action Buttons row
                                        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                                            // currentShop.value is read when the button is tapped,
                                            // not when the card is composed, so the share uses
                                            // whatever shop is loaded at that moment, possibly
                                            // null.
                                            IconButton(
                                                onClick = { PdfReportGenerator.shareInvoiceWhatsApp(context, item, currentShop.value) },
                                                modifier = Modifier
                                                    .size(32.dp)
                                                    .background(primaryIndigo.copy(alpha = 0.18f), RoundedCornerShape(8.dp))
                                            ) {
                                                Icon(
                                                    imageVector = Icons.Default.Share,
                                                    contentDescription = "Compartir Factura",
                                                    tint = primaryIndigo,
                                                    modifier = Modifier.size(16.dp)
                                                )
                                            }
                                            // The pay button exists only while a balance remains,
                                            // so settled or overpaid orders cannot open the
                                            // payment dialog from this list.
                                            if (remaining > 0) {
                                                // Clearing the amount before assigning the order
                                                // makes the dialog open empty instead of showing
                                                // text typed for an earlier order.
                                                // FinanceViewPaymentConfirm later uses both of these
                                                // states.
                                                Button(
                                                    onClick = {
                                                        billingPaymentAmountText.value = ""
                                                        showBillingPaymentInputDialog.value = item
                                                    },
                                                    colors = ButtonDefaults.buttonColors(containerColor = statusGreen),
                                                    contentPadding = PaddingValues(horizontal = 10.dp, vertical = 0.dp),
                                                    modifier = Modifier.height(32.dp)
                                                ) {
                                                    Text("💵 Abonar", fontSize = 10.sp, fontWeight = FontWeight.ExtraBold, color = Color.White)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
    }
}

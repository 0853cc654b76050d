/*
 * Lays out an order as a Compose card and builds the contact panel used in the status editor.
 * OrderCardContent reads one OrderWithDetails and stacks a header, a description with an optional
 * thumbnail, customer and money lines, and a row of action buttons. The button handlers come from
 * OpenPaymentInputAction, PdfReportGenerator and InvoiceClickAction, and the two MutableState
 * arguments are only handed on to OpenPaymentInputAction. OrderContactContent returns a
 * ColumnScope lambda instead of drawing directly. Its WhatsApp button turns the order into a
 * message, URL-encodes it into an api.whatsapp.com send link and opens it with an ACTION_VIEW
 * intent.
 */
package com.example.ui

import android.content.Context
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.material3.Icon
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.example.R
import com.example.ui.theme.StatusYellow
import com.example.ui.theme.TextGray
import com.example.ui.theme.TextWhite
import com.example.data.OrderWithDetails
import com.example.supabase.SupabaseManager
import com.example.ui.theme.neonCyan
import com.example.ui.theme.statusYellow
import com.example.ui.theme.textGray
import com.example.ui.theme.textWhite

@Composable
internal fun ColumnScope.OrderCardContent(
    item: OrderWithDetails,
    onInvoiceClick: (OrderWithDetails) -> Unit,
    paymentAmountText: MutableState<String>,
    showPaymentInputDialog: MutableState<OrderWithDetails?>,
    context: Context
) {
    Column(modifier = Modifier.padding(14.dp)) {
        // The weight(1f) column takes whatever width is left, so the status tag keeps its natural
        // size at the right edge.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(text = item.order.orderNumber, color = neonCyan, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                Text(text = item.order.createdAt, color = textGray, fontSize = 10.sp)
            }
            Spacer(modifier = Modifier.width(8.dp))
            StatusTag(status = item.order.status)
        }
        
        Spacer(modifier = Modifier.height(10.dp))
        
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                // The description's first line is the bold title and the remaining lines are
                // joined with spaces, so "Phone X\nscreen broken\nno power" gives "Phone X" and
                // "screen broken no power". With no newline, substringAfter falls back to "", and
                // the second line is not drawn.
                val primaryDescLine = item.order.description.substringBefore("\n")
                val secondaryDescLine = item.order.description.substringAfter("\n", "").replace("\n", " ").trim()
                Text(text = primaryDescLine, color = textWhite, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                if (secondaryDescLine.isNotEmpty()) {
                    Text(text = secondaryDescLine, color = textGray, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
            }
            
            // Primera imagen no vacía como miniatura en la tarjeta
            val rawUris = SupabaseManager.splitImageUris(item.order.imageUrisList)
            // Only the first non-blank entry becomes the thumbnail, and blank entries from the
            // split are skipped. With no usable entry, neither the image nor its spacer is added,
            // so the description gets the full width.
            val firstMediaUri = rawUris.firstOrNull { it.isNotBlank() }
            if (firstMediaUri != null) {
                Spacer(modifier = Modifier.width(8.dp))
                // The model from getCoilModel is passed unchanged to AsyncImage, which loads it at
                // 48dp and crops it to the rounded frame.
                val model = SupabaseManager.getCoilModel(firstMediaUri)
                AsyncImage(
                    model = model,
                    contentDescription = "Foto O.T.",
                    modifier = Modifier
                        .size(48.dp)
                        .clip(RoundedCornerShape(6.dp))
                        .border(1.dp, neonCyan.copy(alpha = 0.3f), RoundedCornerShape(6.dp)),
                    contentScale = ContentScale.Crop
                )
            }
        }
        
        Spacer(modifier = Modifier.height(6.dp))
        
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            // A null customer prints "Desconocido" with an empty last name.
            Text(
                text = "Cliente: ${item.customer?.fullName ?: "Desconocido"} ${item.customer?.lastName ?: ""}",
                color = textWhite,
                fontSize = 11.sp
            )
            // "%,.0f" adds grouping separators for the default locale and rounds away the
            // decimals, so 15000.0 shows as "15,000" in an English locale and 1234.5 shows as
            // "1,235".
            Text(
                text = "Total: $${String.format("%,.0f", item.order.price)}",
                color = neonCyan,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold
            )
        }
        
        // Abonado (si existe)
        if (item.order.upfrontPayment > 0.0) {
            // The balance is price minus upfrontPayment, so price 50000 with 20000 paid reads
            // "Abonado: $20,000 (Falta $30,000)". The line appears only when something has been
            // paid.
            Text(
                text = "Abonado: $${String.format("%,.0f", item.order.upfrontPayment)} (Falta $${String.format("%,.0f", item.order.price - item.order.upfrontPayment)})",
                color = statusYellow,
                fontSize = 11.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
        
        // The action row below scrolls horizontally, so buttons that do not fit stay reachable,
        // and Arrangement.End keeps them against the right edge.
        Spacer(modifier = Modifier.height(8.dp))
        
        // Botones de acción pequeños en fila
        Row(
            modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Botón de Abonar (Solo si queda saldo)
            if (item.order.price - item.order.upfrontPayment > 0.0) {
                // This button is shown only while the balance is above zero. remember(item) keeps
                // the same handler across recompositions and rebuilds it when the item changes.
                TextButton(onClick = remember(item) { OpenPaymentInputAction(item, paymentAmountText, showPaymentInputDialog) }) {
                    Text("Abonar")
                }
                Spacer(modifier = Modifier.width(6.dp))
            }
            
            // Botón de Ver
            TextButton(onClick = {
                PdfReportGenerator.printFullOrder(context, item)
            }) {
                // The handler passes the context and the whole order to
                // PdfReportGenerator.printFullOrder.
                Text("Ver")
            }
            Spacer(modifier = Modifier.width(6.dp))
            
            // Botón de Factura
            TextButton(onClick = InvoiceClickAction(onInvoiceClick, item)) {
                // Unlike the Abonar handler, this handler is built again on every recomposition
                // because it is not wrapped in remember.
                Text("Factura")
            }
        }
    }
}

/**
 * The customer's contact lines and a button that sends them the order's status by WhatsApp, in
 * the status editor.
 */
fun OrderContactContent(
    details: OrderWithDetails,
    shopName: String,
    context: Context
): @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier.padding(10.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // ✅ FILA 1: Propietario y contacto
            Text(
                "Propietario: ${details.customer?.fullName ?: ""} ${details.customer?.lastName ?: ""}",
                color = TextWhite, fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
            // A missing email shows "N/D", while a missing phone leaves the label empty.
            Text(
                "Email: ${details.customer?.email ?: "N/D"}",
                color = TextGray, fontSize = 11.sp
            )
            Text(
                "Celular: ${details.customer?.phone ?: ""}",
                color = StatusYellow, fontSize = 11.sp,
                fontWeight = FontWeight.Bold
            )

            Spacer(Modifier.height(4.dp))

            // ✅ FILA 2: SOLO WhatsApp
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // The phone is read during composition, and the click handler captures that value.
                val rawPhone = details.customer?.phone ?: ""

                Row(
                    modifier = Modifier
                        .height(36.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(Color(0xFF25D366).copy(alpha = 0.15f))
                        .border(1.dp, Color(0xFF25D366), RoundedCornerShape(8.dp))
                        .clickable {
                            // Every character that is not a digit is dropped, so "+1 (555)
                            // 010-2030" becomes "15550102030".
                            val phoneDigits = rawPhone.replace("+", "")
                                .filter { it.isDigit() }

                            // trimIndent strips the common indentation. The status is upper-cased,
                            // and only the description's first line is used. When the price is not
                            // above zero, its line stays empty, and a null customer is greeted as
                            // "Estimado cliente".
                            val message = """
📱 *$shopName*
Hola ${details.customer?.fullName ?: "Estimado cliente"}.
El estado actual de su equipo ${details.order.description.substringBefore("\n")} (O.T. ${details.order.orderNumber}) es: *${details.order.status.uppercase()}*.
${if (details.order.price > 0.0) "Total a pagar: *$${String.format("%,.0f", details.order.price)}*." else ""}
Cualquier consulta, nos puede escribir por acá. ¡Gracias por confiar en $shopName! 🙌
        """.trimIndent()

                            // Form encoding turns spaces into "+" and newlines into "%0A", and it
                            // writes emoji as percent-encoded UTF-8 bytes, so the text survives
                            // inside the query string.
                            val encodedMessage = java.net.URLEncoder.encode(message, "UTF-8")
                            // An empty phone still produces a link, with "phone=" left blank.
                            val url = "https://api.whatsapp.com/send?phone=$phoneDigits&text=$encodedMessage"

                            // Any exception from starting the activity, for example when no app
                            // handles the link, is caught and shown as a short toast instead of
                            // crashing.
                            try {
                                context.startActivity(
                                    android.content.Intent(android.content.Intent.ACTION_VIEW).apply {
                                        data = android.net.Uri.parse(url)
                                    }
                                )
                            } catch (e: Exception) {
                                android.widget.Toast.makeText(context, "Error WhatsApp: ${e.message}", android.widget.Toast.LENGTH_SHORT).show()
                            }
                        }
                        .padding(horizontal = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center
                ) {
                    // The icon has no content description because the text next to it names the
                    // action.
                    Icon(
                        painter = painterResource(R.drawable.ic_whatsapp),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = Color(0xFF25D366)
                    )
                    Spacer(Modifier.width(6.dp))
                    
                    // maxLines = 1 keeps the label on one line inside the fixed 36dp button
                    // height.
                    Text(
                        text = "Enviar WhatsApp",
                        color = Color(0xFF25D366),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1
                    )
                }
            }
        }
    }

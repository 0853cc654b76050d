package com.example.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.data.OrderWithDetails
import com.example.ui.theme.StatusYellow
import com.example.ui.theme.TextGray
import com.example.ui.theme.TextWhite

fun OrderCardContent(
    details: OrderWithDetails,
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
                // Captured once per composition and read by the click handler, so the click uses
                // the phone shown on the card.
                val phoneClean = details.customer?.phone ?: ""

                Row(
                    modifier = Modifier
                        .height(36.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(Color(0xFF25D366).copy(alpha = 0.15f))
                        .border(1.dp, Color(0xFF25D366), RoundedCornerShape(8.dp))
                        .clickable {
                            // Only digits reach the phone parameter, so spaces, dashes,
                            // parentheses and a leading plus are dropped; "+593 99-123 4567"
                            // becomes "593991234567". An empty or missing phone yields an empty
                            // parameter.
                            val phoneDigits = phoneClean.replace("+", "")
                                .filter { it.isDigit() }

                            val message = """
🚗 *Taller Mecánico Norte* 
Hola ${details.customer?.firstName ?: "Estimado cliente"}.
El estado actual de su vehículo ${details.vehicle?.brand ?: ""} ${details.vehicle?.model ?: ""} 
(Placa: ${details.vehicle?.placaTag ?: ""}) es: *${details.order.status.uppercase()}*.
${if (details.order.totalAmount > 0.0) "Total a pagar: *USD ${"%.2f".format(details.order.totalAmount)}*." else ""}
Cualquier consulta, nos puede escribir por acá. ¡Gracias por confiar en Norte! 🙌
        """.trimIndent()

                            // The message holds spaces, line breaks, emoji and asterisks, so it
                            // must be URL-encoded before going into the query string. URLEncoder
                            // turns spaces into "+", which the text parameter receives as form
                            // encoding.
                            val encodedMessage = java.net.URLEncoder.encode(message, "UTF-8")
                            val url = "https://api.whatsapp.com/send?phone=$phoneDigits&text=$encodedMessage"

                            // Launching can fail, for instance when no app handles the link. The
                            // failure becomes a short toast instead of a crash.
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
                    Icon(
                        painter = painterResource(R.drawable.ic_whatsapp),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = Color(0xFF25D366)
                    )
                    Spacer(Modifier.width(6.dp))
                    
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

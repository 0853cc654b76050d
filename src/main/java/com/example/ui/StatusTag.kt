package com.example.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.neonCyan
import com.example.ui.theme.statusGreen
import com.example.ui.theme.statusYellow
import com.example.ui.theme.textGray

/** The order statuses the status editor offers, in the order a repair goes through them. */
val ORDER_STATUSES = listOf("Pendiente", "Esperando repuesto", "Listo para retirar", "Entregado")

/** An order's status as a small coloured tag (the colours of the finance cards). */
@Composable
fun StatusTag(status: String) {
    // Matching ignores case, so "ENTREGADO" and "Entregado" get the same colour. Any other status,
    // "Pendiente" included, is grey.
    val color = when (status.lowercase()) {
        "entregado" -> statusGreen
        "esperando repuesto" -> statusYellow
        "listo para retirar" -> neonCyan
        else -> textGray
    }
    // The fill is the text colour at 15% alpha, so a tag's background always matches its text.
    Text(
        text = status.uppercase(),
        color = color,
        fontSize = 10.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.background(color.copy(alpha = 0.15f), RoundedCornerShape(6.dp)).padding(horizontal = 8.dp, vertical = 3.dp)
    )
}

/*
 * Draws a read-only banner for an expired plan. It is a single row with an icon, a title and
 * explanation stacked in a column, and a "Renovar" button. The icon, title and button background
 * share one color literal. Tapping the button runs onRenewClick through a RenewButtonAction
 * wrapper. Because the function is an extension on ColumnScope, it can only be called from inside
 * a Column.
 */
package com.example.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.textWhite

@Composable
internal fun ColumnScope.OrdersRenewContent(
    onRenewClick: () -> Unit,
) {
    // The row is padded by 12dp on every side and leaves 10dp between the icon, the text column
    // and the button.
    Row(
        modifier = Modifier.fillMaxWidth().padding(12f.dp),
        horizontalArrangement = Arrangement.spacedBy(10f.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null contentDescription marks the icon as decorative, so accessibility services skip
        // it.
        Icon(
            imageVector = Icons.Default.Cloud,
            contentDescription = null,
            tint = Color(0xFFFF5252)
        )
        // With weight 1 the text column takes all the width the icon and button leave, so the long
        // message wraps instead of pushing the button out of the row.
        Column(
            modifier = Modifier.weight(1.0f)
        ) {
            Text(
                text = "MODO DE LECTURA: PLAN VENCIDO",
                color = Color(0xFFFF5252),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = "Tu plan ha expirado. No puedes registrar nuevos mecánicos/órdenes ni eliminar datos, pero conservas el acceso para editar y completar tus órdenes activas de trabajo. Toca para renovar ahora.",
                color = textWhite,
                fontSize = 10.sp
            )
        }
        // Keyed on onRenewClick, the wrapper instance is kept across recompositions while the
        // callback stays the same, and is rebuilt when a new callback is passed.
        val onClick = remember(onRenewClick) { RenewButtonAction(onRenewClick) }
        Button(
            onClick = onClick,
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFF5252)),
            shape = RoundedCornerShape(6f.dp),
            contentPadding = PaddingValues(horizontal = 10f.dp),
            content = { Text("Renovar") }
        )
    }
}

/*
 * Renders the signature section of an orders lazy list as a header row with a full-screen button,
 * a white card previewing the captured signature, and a clear button. Two caller-owned
 * MutableState values are shared. The dialog flag is handed to the dialog-opening factories, and
 * the point list is read for the preview and passed to the clear action.
 */
package com.example.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.OpenInFull
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.neonCyan
import com.example.ui.theme.textWhite

/**
 * Returns a LazyItemScope composable lambda that captures both states rather than being composable
 * itself, so the caller can pass it where lazy item content is expected.
 */
internal fun OrdersSignatureItem(
    showFullScreenSignatureDialog: MutableState<Boolean>,
    signaturePoints: MutableState<List<Offset>>
): @Composable LazyItemScope.() -> Unit = {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text("7. Firma Digital del Cliente (Con dedo)", color = textWhite, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        // The factory is called on each click and its result is invoked at once. The card tap
        // below uses a second factory with the same dialog flag.
        TextButton(onClick = {
            OrdersViewShowSignatureDialog1(showFullScreenSignatureDialog)()
        }) {
            // The null description leaves the button's accessible label to its adjacent text.
            Icon(Icons.Default.OpenInFull, contentDescription = null, tint = neonCyan, modifier = Modifier.size(14.dp))
            Spacer(Modifier.width(4.dp))
            Text("Abrir Pantalla Completa", color = neonCyan, fontSize = 11.sp, fontWeight = FontWeight.Bold)
        }
    }
    Spacer(Modifier.height(4.dp))
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .height(130.dp)
            .clickable { OrdersViewShowSignatureDialog2(showFullScreenSignatureDialog)() },
        colors = CardDefaults.cardColors(containerColor = Color.White),
        border = BorderStroke(1.5.dp, neonCyan)
    ) {
        // Reading signaturePoints.value inside the composable lambda makes this item recompose
        // whenever the point list state is replaced.
        SignaturePad(
            points = signaturePoints.value,
            onPointsChange = { },
            modifier = Modifier.fillMaxSize()
        )
    }
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top
    ) {
        // ClearSignaturePointsAction is called during composition, and its result is used as the
        // click handler.
        TextButton(onClick = ClearSignaturePointsAction(signaturePoints)) {
            Text("Limpiar Firma", color = Color(0xFFFFD54F), fontSize = 11.sp)
        }
    }
}

/*
 * Composable list item that shows a bold heading for the technical diagnostic checklist above a
 * full-width card. The card wraps OrdersChecklistCard and hands it the six boolean state holders
 * it received. Because it passes the same state objects, the caller and the card read and write
 * one shared set of checklist flags.
 */
package com.example.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.SlateCard
import com.example.ui.theme.TextGray
import com.example.ui.theme.TextWhite

/**
 * Must be called inside a lazy list item, because it is declared as an extension on LazyItemScope.
 */
@Composable
fun LazyItemScope.OrdersChecklistItem(
    isWet: MutableState<Boolean>,
    turnsOn: MutableState<Boolean>,
    isDamaged: MutableState<Boolean>,
    soundFails: MutableState<Boolean>,
    touchFails: MutableState<Boolean>,
    chargingFails: MutableState<Boolean>
) {
    Text(
        text = "4. Diagnóstico Checklist Técnico",
        color = TextWhite,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold
    )
    Spacer(modifier = Modifier.height(4.dp))
    // The card uses the SlateCard container colour and a 1dp TextGray border at 10% opacity, so
    // the edge stays faint against the background.
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = SlateCard),
        border = BorderStroke(1.dp, TextGray.copy(alpha = 0.1f))
    ) {
        // Each MutableState is passed on unchanged, so the card can read and write the caller's
        // flags without copying them.
        OrdersChecklistCard(
            isWet = isWet,
            turnsOn = turnsOn,
            isDamaged = isDamaged,
            soundFails = soundFails,
            touchFails = touchFails,
            chargingFails = chargingFails
        )
    }
}

/*
 * Builds the body of a shop card in Compose from one Shop. It shows a header with the shop name,
 * its location link or a placeholder, and an entry button, then a divider, then a plan summary
 * next to two edit buttons. The constructor holds the shop, view model, context and two
 * MutableState holders owned by the caller. The view model and context go only to the entry
 * action, and each state holder goes only to its matching edit action. Content reads the shop
 * fields each time it composes, so the card shows the Shop instance it was built with.
 */
package com.example.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.Shop
import com.example.ui.theme.NeonCyan
import com.example.ui.theme.StatusYellow
import com.example.ui.theme.TextGray
import com.example.ui.theme.TextWhite

/**
 * Holds everything the card needs so Content takes no parameters. The two MutableState fields are
 * only passed on to the edit actions and are never read here.
 */
internal class ShopCardContent(
    private val shop: Shop,
    private val viewModel: TechLogViewModel,
    private val context: Context,
    private val selectedShopToEditData: MutableState<Shop?>,
    private val selectedShopToEditPlan: MutableState<Shop?>,
) {
    @Composable
    fun ColumnScope.Content() {
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // In this header row, SpaceBetween pushes the name block to the left edge and the
            // entry button to the right edge.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(Icons.Default.Storefront, contentDescription = null, tint = NeonCyan)
                    Column {
                        Text(text = shop.name, color = TextWhite, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                        // A blank or whitespace-only URL falls back to the placeholder text, and
                        // maxLines = 1 stops a long URL from making the header taller.
                        Text(
                            text = "Ubicación: ${if (shop.locationMapsUrl.isNotBlank()) shop.locationMapsUrl else "No fijada"}",
                            color = TextGray,
                            fontSize = 11.sp,
                            maxLines = 1
                        )
                    }
                }
                // This handler is built fresh on every recomposition, unlike the remembered edit
                // handlers below, and is passed straight to the button as its click handler.
                val onAccess = EnterShopAction(viewModel, shop, context)
                Button(
                    onClick = onAccess,
                    modifier = Modifier.height(32.dp),
                    shape = RoundedCornerShape(6.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = NeonCyan.copy(alpha = 0.15f), contentColor = NeonCyan),
                    contentPadding = PaddingValues(horizontal = 10.dp)
                ) {
                    Text("ENTRAR →", fontSize = 10.sp, fontWeight = FontWeight.Bold)
                }
            }

            Divider(color = TextGray.copy(alpha = 0.1f))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the plan column all the width left after the edit buttons are
                // measured, so the buttons keep their natural size.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(3.dp)
                ) {
                    // The plan name is shown in upper case whatever case it is stored in.
                    Text(
                        text = "Plan Actual: ${shop.planName.uppercase()}",
                        color = StatusYellow,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // Limits of 9999 or more are shown as unlimited
                    Text(
                        text = "Límite Órdenes (Total): ${if (shop.maxOrders >= 9999) "Sin límite" else "${shop.maxOrders} ord."} | Activas: ${if (shop.maxActiveOrders >= 9999) "Sin límite" else "${shop.maxActiveOrders} ord."}",
                        color = TextGray,
                        fontSize = 11.sp
                    )
                    // This uses the same 9999 threshold as the order limits: for example, 9999
                    // prints the unlimited text, while 9998 prints "9998 téc.".
                    Text(
                        text = "Límite Técnicos: ${if (shop.maxTechnicians >= 9999) "Sin límite" else "${shop.maxTechnicians} téc."}",
                        color = TextGray,
                        fontSize = 11.sp
                    )
                    // The renewal value is passed through formatRenewalDate rather than printed
                    // raw.
                    Text(
                        text = "Renovación: ${formatRenewalDate(shop.planRenewalDate)}",
                        color = TextGray,
                        fontSize = 11.sp
                    )
                }

                // Top alignment keeps the two edit buttons level with the plan name even when the
                // limit lines make the column taller.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // remember(shop) keeps the same handler object across recompositions and
                    // rebuilds it only when a different shop is supplied, so the button gets a
                    // stable onClick.
                    val onEditData = remember(shop) { EditShopDataAction(shop, selectedShopToEditData) }
                    TextButton(onClick = onEditData) {
                        Icon(Icons.Default.Edit, contentDescription = null, tint = NeonCyan, modifier = Modifier.size(14.dp))
                        Spacer(modifier = Modifier.width(2.dp))
                        Text("DATOS", color = NeonCyan, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                    }
                    // This is built like the data handler but with the plan state holder, so the
                    // two buttons never share a target state.
                    val onEditPlan = remember(shop) { EditShopPlanAction(shop, selectedShopToEditPlan) }
                    TextButton(onClick = onEditPlan) {
                        Icon(Icons.Default.Settings, contentDescription = null, tint = StatusYellow, modifier = Modifier.size(14.dp))
                        Spacer(modifier = Modifier.width(2.dp))
                        Text("PLAN", color = StatusYellow, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}

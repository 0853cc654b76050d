/*
 * Draws one header row for the active shop: a storefront icon, the shop's name after a fixed label
 * prefix, an optional suspended tag, and a dropdown arrow at the far end. The class is itself a
 * composable function value, so an instance can go wherever a @Composable () -> Unit slot is
 * expected. It holds no state of its own and renders only from the Shop it was built with.
 */
package com.example.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.Shop
import com.example.ui.theme.neonCyan
import com.example.ui.theme.statusRed
import com.example.ui.theme.textWhite

/**
 * A null activeShop is allowed and means no shop is selected; the row still renders, with
 * placeholder text.
 */
internal class ActiveShopHeader(
    private val activeShop: Shop?
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // SpaceBetween sends the icon-and-name group to the start and the arrow to the end, since
        // this row has exactly two children.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 0.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Icon(
                    imageVector = Icons.Default.Storefront,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = neonCyan
                )
                Spacer(modifier = Modifier.width(8.dp))
                // When activeShop is null the elvis operator supplies the placeholder, so the
                // prefix is always shown.
                Text(
                    text = "Taller: ${activeShop?.name ?: "Seleccione un Taller"}",
                    color = textWhite,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold
                )
                // Warning tag when the shop is suspended
                if (activeShop?.isSuspended == true) {
                    // Comparing to true makes a null shop count as not suspended, so no tag or
                    // spacer is added.
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(
                        text = "(SUSPENDIDO)",
                        color = statusRed,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
            // Dropdown arrow indicator
            Icon(
                imageVector = Icons.Default.ArrowDropDown,
                contentDescription = null,
                tint = neonCyan
            )
        }
    }
}

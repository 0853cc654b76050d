/*
 * Draws one shop from the list as a lazy-list item card and hands its inner content to
 * ShopCardContent along with the shared data and plan editing states. The card's border turns neon
 * cyan when its shop is the one selected for plan editing, and it is otherwise a faint gray.
 */
package com.example.ui

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.data.Shop
import com.example.ui.theme.neonCyan
import com.example.ui.theme.slateCard
import com.example.ui.theme.textGray

class ShopItemContent(
    private val items: List<Shop>,
    private val selectedShopToEditPlan: MutableState<Shop?>,
    private val viewModel: TechLogViewModel,
    private val context: Context,
    private val selectedShopToEditData: MutableState<Shop?>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws, so the item count given to the lazy list must match this
        // list's size.
        val shop = items[index]
        // Shops are matched by id, so a selected copy of a shop with id 7 still highlights the
        // card for id 7, and with nothing selected the left side is null.
        val isSelectedForPlan = selectedShopToEditPlan.value?.id == shop.id
        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = slateCard),
            border = BorderStroke(
                1.dp,
                if (isSelectedForPlan) neonCyan else textGray.copy(alpha = 0.15f)
            )
        ) {
            // The card writes the shop into the shared states, which open the data or plan
            // editors.
            with(ShopCardContent(shop, viewModel, context, selectedShopToEditData, selectedShopToEditPlan)) { Content() }
        }
    }
}

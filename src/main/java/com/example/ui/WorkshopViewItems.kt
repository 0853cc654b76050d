/*
 * Builds the workshop screen's lazy list content when invoked on a LazyListScope. A header item is
 * always added. Every other item depends on the current shop, which is read once per invocation,
 * and the owner section also depends on the active role. The role, dialog flags, orders, stock and
 * view model are passed through unchanged to the composables that render each item.
 */
package com.example.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.data.OrderWithDetails
import com.example.data.Shop
import com.example.data.StockItem

internal class WorkshopViewItems(
    private val activeRole: State<String>,
    private val showEditDialog: MutableState<Boolean>,
    private val currentShop: State<Shop?>,
    private val context: android.content.Context,
    private val showEditSocialsDialog: MutableState<Boolean>,
    private val orders: State<List<OrderWithDetails>>,
    private val stockItems: State<List<StockItem>>,
    private val viewModel: TechLogViewModel
) : Function1<LazyListScope, Unit> {
    override operator fun invoke(scope: LazyListScope) {
    scope.run {
        item {
            WorkshopHeaderItem(activeRole, showEditDialog)
        }
        
        // The shop is read into a local so the null check and all item lambdas use the same value.
        val shop = currentShop.value
        // With no shop loaded, the list holds only the header; for example, while no shop is
        // selected, no cards, orders or tools appear.
        if (shop != null) {
            item {
                ShopCard(shop, activeRole, context)
            }
            
            item {
                WorkshopViewShopActions(shop, activeRole, showEditSocialsDialog, context)
            }
            
            // Only shown to Owner and SuperAdmin roles
            if (activeRole.value == "Owner" || activeRole.value == "SuperAdmin") {
                item {
                    WorkshopViewOwnerSection(shop)
                }
            }
            
            // Orders
            item {
                SectionHeader(title = "Ticket de Reparaciones Registradas")
            }
            
            item {
                // Orders and stock are passed as State objects rather than values, so the section
                // reads their current contents itself.
                WorkshopViewOrdersSection(orders, stockItems, shop)
            }
            
            item {
                WorkshopViewToolsSection(viewModel = viewModel, shop = shop, context = context)
            }
        }
    }
    }
}

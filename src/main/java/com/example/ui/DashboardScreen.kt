package com.example.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.example.ui.theme.neonCyan
import com.example.ui.theme.slateCard
import com.example.ui.theme.slateDark
import com.example.ui.theme.textWhite

/**
 * The workspace: the active shop and logout on top, the tabs the role allows at the bottom, and
 * the selected tab's screen in between.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DashboardScreen(viewModel: TechLogViewModel) {
    val selectedTab = remember { mutableStateOf("orders") }
    val dropdownExpanded = remember { mutableStateOf(false) }
    val logout = remember(viewModel) { LogoutAction(viewModel) }
    val openDropdown = remember { OpenDropdownAction(dropdownExpanded) }
    val closeDropdown = remember { CloseDropdownAction(dropdownExpanded) }
    val navigationTabs = remember(viewModel) { NavigationTabsContent(selectedTab, viewModel.activeRole, viewModel.currentTechUser) }

    Scaffold(
        containerColor = slateDark,
        topBar = {
            TopAppBar(
                colors = TopAppBarDefaults.topAppBarColors(containerColor = slateCard),
                title = {
                    Box {
                        Box(modifier = Modifier.clickable(onClick = openDropdown)) {
                            ActiveShopHeader(viewModel.currentShop.value)()
                        }
                        // The SuperAdmin switches between every shop; the others see their own.
                        DropdownMenu(expanded = dropdownExpanded.value, onDismissRequest = closeDropdown) {
                            val choices = if (viewModel.activeRole.value == "SuperAdmin") viewModel.shops.value else listOfNotNull(viewModel.currentShop.value)
                            choices.forEach { shop ->
                                DropdownMenuItem(
                                    text = { Text(shop.name, color = textWhite) },
                                    onClick = {
                                        if (viewModel.activeRole.value == "SuperAdmin") viewModel.setSuperAdminActiveShop(shop.id)
                                        closeDropdown()
                                    }
                                )
                            }
                        }
                    }
                },
                actions = {
                    IconButton(onClick = logout) {
                        Icon(Icons.AutoMirrored.Filled.Logout, contentDescription = "Cerrar sesión", tint = neonCyan)
                    }
                }
            )
        },
        bottomBar = {
            NavigationBar(containerColor = slateCard) {
                navigationTabs(this)
            }
        }
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            when (selectedTab.value) {
                "orders" -> OrdersScreen(viewModel)
                "customers" -> CustomersScreen(viewModel)
                "stock" -> StockScreen(viewModel)
                "taller" -> WorkshopScreen(viewModel)
                "technicians" -> TechniciansScreen(viewModel)
                "finance" -> FinanceScreen(viewModel)
                "saas" -> SaasScreen(viewModel)
                else -> Unit
            }
        }
    }
}

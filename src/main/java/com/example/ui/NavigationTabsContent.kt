/*
 * Draws the items of a bottom navigation bar into a RowScope supplied by the caller. Each item
 * writes a fixed tab key into the shared selectedTab state, and it shows as selected while that
 * state equals its key. The orders, customers, stock and taller items always appear. The
 * technicians, finance and saas items appear only for some roles, and finance also depends on the
 * current technician's specialty. These State values are read during composition, so a change of
 * role or user recomposes the bar and adds or removes items.
 */
package com.example.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.sp
import com.example.data.Technician
import com.example.ui.theme.neonCyan
import com.example.ui.theme.slateDark
import com.example.ui.theme.textGray

/**
 * Holds only references to states the caller owns. This class reads activeRole and currentTechUser
 * and writes only selectedTab.
 */
internal class NavigationTabsContent(
    private val selectedTab: MutableState<String>,
    private val activeRole: State<String>,
    private val currentTechUser: State<Technician?>
) {
    /**
     * Because this is an operator, callers can write instance(this) inside a NavigationBar content
     * lambda. The items appear in the order of the calls below.
     */
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // NavigationBarItem is an extension on RowScope, so the items must be emitted through the
        // scope that was passed in.
        with(rowScope) {
            // remember keyed on selectedTab returns the same lambda on every recomposition while
            // the same MutableState is passed in, so onClick does not change identity each time.
            // If a different state object is passed, a new lambda is built that writes to it.
            val ordersTabClick = remember(selectedTab) { { selectedTab.value = "orders" } }
            // Every item uses the same palette: when selected, the icon is slateDark on a neonCyan
            // indicator with neonCyan text; when unselected, the icon and text are textGray.
            NavigationBarItem(
                selected = selectedTab.value == "orders",
                onClick = ordersTabClick,
                icon = { Text(text = "🛠️", fontSize = 18.sp) },
                label = { Text(text = "OT's", fontSize = 9.sp) },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = slateDark,
                    selectedTextColor = neonCyan,
                    indicatorColor = neonCyan,
                    unselectedIconColor = textGray,
                    unselectedTextColor = textGray
                )
            )

            // Same pattern as the orders item: the click stores the key "customers", and that key
            // is also the one compared for selection.
            val customersTabClick = remember(selectedTab) { { selectedTab.value = "customers" } }
            NavigationBarItem(
                selected = selectedTab.value == "customers",
                onClick = customersTabClick,
                icon = { Text(text = "👥", fontSize = 18.sp) },
                label = { Text(text = "Clientes", fontSize = 9.sp) },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = slateDark,
                    selectedTextColor = neonCyan,
                    indicatorColor = neonCyan,
                    unselectedIconColor = textGray,
                    unselectedTextColor = textGray
                )
            )

            // The key written and the key compared must be the same string, here "stock", or the
            // item can never show as selected.
            val stockTabClick = remember(selectedTab) { { selectedTab.value = "stock" } }
            NavigationBarItem(
                selected = selectedTab.value == "stock",
                onClick = stockTabClick,
                icon = { Text(text = "📦", fontSize = 18.sp) },
                label = { Text(text = "Stock", fontSize = 8.sp) },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = slateDark,
                    selectedTextColor = neonCyan,
                    indicatorColor = neonCyan,
                    unselectedIconColor = textGray,
                    unselectedTextColor = textGray
                )
            )

            // This is the last item shown for every role; the items that follow depend on
            // activeRole.
            val tallerTabClick = remember(selectedTab) { { selectedTab.value = "taller" } }
            NavigationBarItem(
                selected = selectedTab.value == "taller",
                onClick = tallerTabClick,
                icon = { Text(text = "🏭", fontSize = 18.sp) },
                label = { Text(text = "Taller", fontSize = 8.sp) },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = slateDark,
                    selectedTextColor = neonCyan,
                    indicatorColor = neonCyan,
                    unselectedIconColor = textGray,
                    unselectedTextColor = textGray
                )
            )

            // The roles are compared as exact, case-sensitive strings. Any other value, such as
            // "owner" or an empty string, leaves only the four base tabs. selectedTab is not
            // changed here, so if it holds a key whose item is now hidden, no item shows as
            // selected.
            if (activeRole.value == "Owner" || activeRole.value == "SuperAdmin" || activeRole.value == "Technician") {
                val techniciansTabClick = remember(selectedTab) { { selectedTab.value = "technicians" } }
                NavigationBarItem(
                    selected = selectedTab.value == "technicians",
                    onClick = techniciansTabClick,
                    icon = { Text(text = "👷", fontSize = 18.sp) },
                    label = { Text(text = "Técnicos", fontSize = 9.sp) },
                    colors = NavigationBarItemDefaults.colors(
                        selectedIconColor = slateDark,
                        selectedTextColor = neonCyan,
                        indicatorColor = neonCyan,
                        unselectedIconColor = textGray,
                        unselectedTextColor = textGray
                    )
                )
            }

            // Finance is visible to owners, super admins and administrative technicians
            if (activeRole.value == "Owner" || activeRole.value == "SuperAdmin" || (activeRole.value == "Technician" && currentTechUser.value?.specialty?.contains("Administrativo", ignoreCase = true) == true)) {
                // For a Technician, a null user or a null specialty makes the safe-call chain
                // null, which is not == true, so the tab stays hidden. A specialty such as
                // "técnico ADMINISTRATIVO" matches because the comparison ignores case.
                val financeTabClick = remember(selectedTab) { { selectedTab.value = "finance" } }
                NavigationBarItem(
                    selected = selectedTab.value == "finance",
                    onClick = financeTabClick,
                    icon = { Text(text = "📊", fontSize = 18.sp) },
                    label = { Text(text = "Finanzas", fontSize = 9.sp) },
                    colors = NavigationBarItemDefaults.colors(
                        selectedIconColor = slateDark,
                        selectedTextColor = neonCyan,
                        indicatorColor = neonCyan,
                        unselectedIconColor = textGray,
                        unselectedTextColor = textGray
                    )
                )
            }

            // Only the exact role "SuperAdmin" gets this item; Owner does not.
            if (activeRole.value == "SuperAdmin") {
                val saasTabClick = remember(selectedTab) { { selectedTab.value = "saas" } }
                NavigationBarItem(
                    selected = selectedTab.value == "saas",
                    onClick = saasTabClick,
                    icon = { Text(text = "👑", fontSize = 18.sp) },
                    label = { Text(text = "SaaS", fontSize = 9.sp) },
                    colors = NavigationBarItemDefaults.colors(
                        selectedIconColor = slateDark,
                        selectedTextColor = neonCyan,
                        indicatorColor = neonCyan,
                        unselectedIconColor = textGray,
                        unselectedTextColor = textGray
                    )
                )
            }
        }
    }
}

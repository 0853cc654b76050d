/*
 * Fills a LazyColumn with the shop profile editor. It shows a banner picker and a logo picker, the
 * shop name, text fields for profile name, description, address, phone, email and password, and a
 * location item. Each text field gets its own MutableState from the constructor, so edits land in
 * that state rather than in targetShop. The launchers and targetShop feed only the banner and logo
 * items.
 */
package com.example.ui

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.data.Shop

internal class MainWorkspaceLazyScopeBlock(
    private val bannerPickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val targetShop: Shop,
    private val logoPickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val shopNameState: MutableState<String>,
    private val profileNameState: MutableState<String>,
    private val descriptionState: MutableState<String>,
    private val addressState: MutableState<String>,
    private val phoneState: MutableState<String>,
    private val emailState: MutableState<String>,
    private val passwordState: MutableState<String>,
    private val gpsUrlState: MutableState<String>,
    private val viewModel: TechLogViewModel,
    private val context: Context,
    private val activeRoleState: State<String?>,
    private val showSupabaseLocalConfigState: MutableState<Boolean>,
) : Function1<LazyListScope, Unit> {
    /**
     * Items are added in a fixed order, which is the order shown on screen, and each one gets its
     * own item block.
     */
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item {
            BannerItemContent(bannerPickerLauncher, targetShop)
        }
        lazyColumn.item {
            LogoItemContent(logoPickerLauncher, targetShop)
        }
        lazyColumn.item {
            ShopNameItem(shopNameState)
        }
        lazyColumn.item {
            // The field classes are built first and then called with the item scope as this,
            // unlike the banner, logo and name items, which are called directly.
            ProfileNameField(profileNameState)(this)
        }
        lazyColumn.item {
            DescriptionField(descriptionState)(this)
        }
        lazyColumn.item {
            AddressField(addressState)(this)
        }
        lazyColumn.item {
            PhoneField(phoneState)(this)
        }
        lazyColumn.item {
            EmailField(emailState)(this)
        }
        lazyColumn.item {
            PasswordField(passwordState)(this)
        }
        lazyColumn.item {
            LocationFieldItem(gpsUrlState, viewModel, context)
        }
        // The role is read when the list is built, and the comparison is exact and case-sensitive;
        // a null or any other role leaves the configuration button out.
        if (activeRoleValue(activeRoleState) == "SuperAdmin") {
            lazyColumn.item {
                SupabaseConfigButtonItem(showSupabaseLocalConfigState)
            }
        }
    }
}

/*
 * Lays out the order-entry form as seven lazy list items, top to bottom: customer, equipment,
 * unlock method, condition checklist, fault and pricing with technician, photos, and signature.
 * The caller owns every state holder and passes the same MutableState objects into the sections,
 * which read and write them directly. Entered values therefore outlive an item scrolling off
 * screen and stay readable by the caller. The function holds no state of its own and does no
 * checking of input.
 */
package com.example.ui

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import com.example.data.Customer
import com.example.data.Technician

/**
 * Read-only lists such as equipmentTypes and unlockMethods, and the State lists clients and techs,
 * supply the choices, while each MutableState is one field or dialog flag edited in place.
 */
fun LazyListScope.ordersViewLazyListContent(
    quickRegisterEnabled: MutableState<Boolean>,
    quickName: MutableState<String>,
    quickLastName: MutableState<String>,
    quickPhone: MutableState<String>,
    quickEmail: MutableState<String>,
    quickDni: MutableState<String>,
    quickAddress: MutableState<String>,
    context: Context,
    viewModel: TechLogViewModel,
    selectedClient: MutableState<Customer?>,
    showCustomerSelectionDialog: MutableState<Boolean>,
    clients: State<List<Customer>>,
    equipmentTypes: List<String>,
    deviceType: MutableState<String>,
    brand: MutableState<String>,
    deviceModel: MutableState<String>,
    serial: MutableState<String>,
    unlockMethods: List<String>,
    unlockMethod: MutableState<String>,
    unlockPassword: MutableState<String>,
    unlockPatternSize: MutableState<Int>,
    selectedPatternDots: MutableState<List<Int>>,
    isWet: MutableState<Boolean>,
    turnsOn: MutableState<Boolean>,
    isDamaged: MutableState<Boolean>,
    soundFails: MutableState<Boolean>,
    touchFails: MutableState<Boolean>,
    chargingFails: MutableState<Boolean>,
    fault: MutableState<String>,
    priceStr: MutableState<String>,
    upfrontStr: MutableState<String>,
    serviceFeeType: MutableState<String>,
    receptionDateStr: MutableState<String>,
    estimatedDeliveryDateStr: MutableState<String>,
    showTechSelectorDialog: MutableState<Boolean>,
    selectedTech: MutableState<Technician?>,
    techs: State<List<Technician>>,
    multipleOrderImageUris: MutableState<List<Uri>>,
    showCreatePhotoSourceChooser: MutableState<Boolean>,
    showFullScreenSignatureDialog: MutableState<Boolean>,
    signaturePoints: MutableState<List<Offset>>
) {
    // Gets the quick-register fields, the selected-client holder with its dialog flag and the
    // clients list, plus viewModel and context.
    item {
        DashboardOrdersItem(
            quickRegisterEnabled = quickRegisterEnabled,
            quickName = quickName,
            quickLastName = quickLastName,
            quickPhone = quickPhone,
            quickEmail = quickEmail,
            quickDni = quickDni,
            quickAddress = quickAddress,
            context = context,
            viewModel = viewModel,
            selectedClient = selectedClient,
            showCustomerSelectionDialog = showCustomerSelectionDialog,
            clients = clients
        )
    }
    item {
        EquipmentSection(
            equipmentTypes = equipmentTypes,
            deviceType = deviceType,
            brand = brand,
            deviceModel = deviceModel,
            serial = serial
        )
    }
    // Password and pattern holders are both passed whatever unlockMethod holds; the pattern is a
    // List<Int> of dots with its grid size in unlockPatternSize.
    item {
        UnlockSection(
            unlockMethods = unlockMethods,
            unlockMethod = unlockMethod,
            unlockPassword = unlockPassword,
            unlockPatternSize = unlockPatternSize,
            selectedPatternDots = selectedPatternDots
        )
    }
    // Six condition flags, each in its own holder so they toggle independently.
    item {
        OrdersChecklistItem(
            isWet = isWet,
            turnsOn = turnsOn,
            isDamaged = isDamaged,
            soundFails = soundFails,
            touchFails = touchFails,
            chargingFails = chargingFails
        )
    }
    // Price, upfront and both dates are passed as raw strings under shorter parameter names
    // (priceStr becomes price). The call returns a value that is then invoked with this item
    // scope.
    item {
        OrdersViewFiveItem(
            fault = fault,
            price = priceStr,
            upfront = upfrontStr,
            serviceFeeType = serviceFeeType,
            receptionDate = receptionDateStr,
            context = context,
            estimatedDelivery = estimatedDeliveryDateStr,
            showTechSelectorDialog = showTechSelectorDialog,
            selectedTech = selectedTech,
            techs = techs
        )(this)
    }
    // Photo URIs are held as a list, so up to five images can be attached, or none.
    item {
        // Gets the photo URI list together with the flag that shows the photo source chooser.
        OrderPhotosSection(
            multipleOrderImageUris = multipleOrderImageUris,
            showCreatePhotoSourceChooser = showCreatePhotoSourceChooser
        )
    }
    // Like the pricing item, the value returned by OrdersSignatureItem is applied to this item
    // scope.
    item {
        OrdersSignatureItem(
            showFullScreenSignatureDialog = showFullScreenSignatureDialog,
            signaturePoints = signaturePoints
        )(this)
    }
}

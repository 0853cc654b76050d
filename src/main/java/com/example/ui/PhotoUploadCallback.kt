/*
 * Collects the results of several photo uploads and, once the last one reports back, builds a
 * repair order from the form state and submits it through the view model. Each call appends the
 * returned URL to the shared list when the upload succeeded, then decrements the shared pending
 * counter. The call that brings the counter to zero reads every form field and calls
 * addRepairOrder, passing a CreateOrderResultHandler that closes the dialog or shows the error.
 * Failed uploads still count down, so the order is saved with only the URLs that arrived.
 */
package com.example.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.data.Customer
import com.example.data.Technician
import java.util.concurrent.atomic.AtomicInteger

/**
 * All uploads of one order must report into the same list and counter, whether through one
 * instance or several, for the zero check to cover them all.
 */
class PhotoUploadCallback(
    private val uploadList: MutableList<String>,
    private val pendingCount: AtomicInteger,
    private val viewModel: TechLogViewModel,
    private val patternString: String,
    private val serializedSignature: String,
    private val selectedClientState: MutableState<Customer?>,
    private val brandState: MutableState<String>,
    private val modelState: MutableState<String>,
    private val serialState: MutableState<String>,
    private val faultState: MutableState<String>,
    private val priceState: MutableState<String>,
    private val upfrontState: MutableState<String>,
    private val selectedTechState: MutableState<Technician?>,
    private val deviceTypeState: MutableState<String>,
    private val unlockMethodState: MutableState<String>,
    private val unlockPatternSizeState: MutableState<Int>,
    private val unlockPasswordState: MutableState<String>,
    private val isWetState: MutableState<Boolean>,
    private val turnsOnState: MutableState<Boolean>,
    private val isDamagedState: MutableState<Boolean>,
    private val soundFailsState: MutableState<Boolean>,
    private val touchFailsState: MutableState<Boolean>,
    private val chargingFailsState: MutableState<Boolean>,
    private val receptionDateState: MutableState<String>,
    private val estimatedDeliveryState: MutableState<String>,
    private val serviceFeeTypeState: MutableState<String>,
    private val context: Context,
    private val showAddDialogState: MutableState<Boolean>,
) : (Boolean, String?) -> Unit {
    // The second parameter carries the uploaded file's URL, not an error text as in the result
    // handlers.
    override fun invoke(success: Boolean, url: String?) {
        if (success && url != null){
            uploadList.add(url)
        }
        
        // Al finalizar todas las subidas, guardar la orden
        // Reached exactly once only if the count started at the number of uploads and every upload
        // calls back once.
        if (pendingCount.decrementAndGet() == 0) {
            // A customer must already be selected: the host checks it before uploading.
            val client = selectedClientState.value!!
            val clientId = client.id
            val brand = brandState.value
            val model = modelState.value
            val serial = serialState.value
            val damage = faultState.value
            val repairCost = priceState.value.toDoubleOrNull() ?: 0.0
            val upfront = upfrontState.value.toDoubleOrNull() ?: 0.0
            // With no technician selected, techId stays null and is passed on as null.
            val techId = selectedTechState.value?.id
            
            val deviceType = deviceTypeState.value
            val unlockMethod = unlockMethodState.value
            val unlockPatternSize = unlockPatternSizeState.value
            val unlockPassword = unlockPasswordState.value
            
            val isWet = isWetState.value
            val turnsOn = turnsOnState.value
            val isDamaged = isDamagedState.value
            val soundFails = soundFailsState.value
            val touchFails = touchFailsState.value
            val chargingFails = chargingFailsState.value

            // URLs keep the order in which uploads finished and are joined with a pipe, so [a, b]
            // becomes "a|b".
            val imageUrlsString = uploadList.joinToString("|")
            
            val receptionDate = receptionDateState.value
            val estimatedDeliveryDate = estimatedDeliveryState.value
            val serviceFeeType = serviceFeeTypeState.value

            // The pattern and signature were fixed when the callback was built. Every other field
            // is read from the form state when the last upload finishes, so edits made while
            // uploads run are included.
            viewModel.addRepairOrder(
                customerId = clientId,
                brand = brand,
                model = model,
                serialNumber = serial,
                damage = damage,
                repairCost = repairCost,
                upfront = upfront,
                technicianId = techId,
                deviceType = deviceType,
                unlockMethod = unlockMethod,
                unlockPatternSize = unlockPatternSize,
                unlockPattern = patternString,
                unlockPassword = unlockPassword,
                isWet = isWet,
                canTurnOn = turnsOn,
                hasMajorDamage = isDamaged,
                soundFails = soundFails,
                touchFails = touchFails,
                chargingFails = chargingFails,
                imageUrl = imageUrlsString,
                signatureBase64 = serializedSignature,
                receptionDate = receptionDate,
                technicalEstimatedDate = estimatedDeliveryDate,
                serviceFeeType = serviceFeeType,
                onResult = CreateOrderResultHandler(context, showAddDialogState)
            )
        }
    }
}

/*
 * Builds the new work-order dialog and turns its input into a stored order. Every form value lives
 * in a remembered state held by CreateOrderDialog; the section builder edits these states and
 * submit reads them. Submit checks the customer and the reception date. It then either calls
 * addRepairOrder at once or uploads each photo and leaves the save to PhotoUploadCallback. Two
 * helpers turn the drawn unlock pattern and the signature points into the strings saved with the
 * order.
 */
package com.example.ui

import android.graphics.Bitmap
import android.net.Uri
import android.util.Base64
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.example.data.Customer
import com.example.data.Technician
import com.example.supabase.SupabaseManager
import com.example.ui.theme.neonCyan
import com.example.ui.theme.slateDark
import com.example.ui.theme.textGray
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

/**
 * The first entry is the preselected device type.
 */
private val EQUIPMENT_TYPES = listOf("Celular", "Tablet", "Laptop", "PC", "Consola", "Reloj")
/**
 * patternString compares against PATTERN_UNLOCK_METHOD, so that entry must keep the same value;
 * "Ninguno", the first entry, is the default.
 */
private val UNLOCK_METHODS = listOf("Ninguno", "PIN", "Contraseña", PATTERN_UNLOCK_METHOD)

/**
 * The create-order form ("Nueva O.T."): the seven sections of ordersViewLazyListContent with the
 * states they share, the photo source chooser, the full-screen signature and the submit. A
 * customer and a reception date are required; the photos are uploaded first, then the order is
 * stored (PhotoUploadCallback after the last upload, or here when there are none).
 */
@Composable
internal fun CreateOrderDialog(viewModel: TechLogViewModel, showAddDialog: MutableState<Boolean>) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The form state is hoisted here and passed both to ordersViewLazyListContent, which edits it,
    // and to submit and PhotoUploadCallback, which read it.
    val quickRegisterEnabled = remember { mutableStateOf(false) }
    val quickName = remember { mutableStateOf("") }
    val quickLastName = remember { mutableStateOf("") }
    val quickPhone = remember { mutableStateOf("") }
    val quickEmail = remember { mutableStateOf("") }
    val quickDni = remember { mutableStateOf("") }
    val quickAddress = remember { mutableStateOf("") }
    val selectedClient = remember { mutableStateOf<Customer?>(null) }
    val showCustomerSelectionDialog = remember { mutableStateOf(false) }
    val deviceType = remember { mutableStateOf(EQUIPMENT_TYPES.first()) }
    val brand = remember { mutableStateOf("") }
    val deviceModel = remember { mutableStateOf("") }
    val serial = remember { mutableStateOf("") }
    val unlockMethod = remember { mutableStateOf(UNLOCK_METHODS.first()) }
    val unlockPassword = remember { mutableStateOf("") }
    val unlockPatternSize = remember { mutableStateOf(3) }
    // Dot indices are zero-based; patternString adds one to each when it builds the saved string.
    val selectedPatternDots = remember { mutableStateOf<List<Int>>(emptyList()) }
    val isWet = remember { mutableStateOf(false) }
    val turnsOn = remember { mutableStateOf(true) }
    val isDamaged = remember { mutableStateOf(false) }
    val soundFails = remember { mutableStateOf(false) }
    val touchFails = remember { mutableStateOf(false) }
    val chargingFails = remember { mutableStateOf(false) }
    val fault = remember { mutableStateOf("") }
    val priceStr = remember { mutableStateOf("") }
    val upfrontStr = remember { mutableStateOf("") }
    val serviceFeeType = remember { mutableStateOf("Servicio Técnico") }
    // Defaults to today's date in dd/MM/yyyy, formatted once when the dialog first composes.
    val receptionDateStr = remember { mutableStateOf(SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date())) }
    val estimatedDeliveryDateStr = remember { mutableStateOf("") }
    val showTechSelectorDialog = remember { mutableStateOf(false) }
    val selectedTech = remember { mutableStateOf<Technician?>(null) }
    val multipleOrderImageUris = remember { mutableStateOf<List<Uri>>(emptyList()) }
    val showCreatePhotoSourceChooser = remember { mutableStateOf(false) }
    // TakePicture reports only success, so the target Uri is kept here: OrderCameraLaunch receives
    // it and the result callback reads it back.
    val tempCameraUri = remember { mutableStateOf<Uri?>(null) }
    val showFullScreenSignatureDialog = remember { mutableStateOf(false) }
    // Points are in the signature canvas's coordinates; fewer than two points count as unsigned.
    val signaturePoints = remember { mutableStateOf<List<Offset>>(emptyList()) }

    // A cancelled or failed shot adds nothing; += builds a new list, which is what notifies the
    // readers of the state.
    val orderCameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
        tempCameraUri.value?.takeIf { taken }?.let { multipleOrderImageUris.value += it }
    }
    // GetContent yields null on cancel; each pick appends one Uri, and picking the same image
    // twice adds it twice.
    val orderPhotoPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { picked ->
        picked?.let { multipleOrderImageUris.value += it }
    }

    // Checks run in order and stop at the first failure, which shows a toast and leaves the dialog
    // open. After the first branch, client is smart-cast to non-null.
    fun submit() {
        val client = selectedClient.value
        when {
            client == null -> Toast.makeText(context, "Seleccione o registre el cliente titular.", Toast.LENGTH_SHORT).show()
            receptionDateStr.value.isBlank() -> Toast.makeText(context, "Ingrese la fecha de recepción.", Toast.LENGTH_SHORT).show()
            multipleOrderImageUris.value.isEmpty() -> viewModel.addRepairOrder(
                customerId = client.id, brand = brand.value, model = deviceModel.value, serialNumber = serial.value,
                damage = fault.value, repairCost = priceStr.value.toDoubleOrNull() ?: 0.0, upfront = upfrontStr.value.toDoubleOrNull() ?: 0.0,
                technicianId = selectedTech.value?.id, deviceType = deviceType.value, unlockMethod = unlockMethod.value,
                unlockPatternSize = unlockPatternSize.value, unlockPattern = patternString(unlockMethod.value, selectedPatternDots.value),
                unlockPassword = unlockPassword.value, isWet = isWet.value, canTurnOn = turnsOn.value, hasMajorDamage = isDamaged.value,
                soundFails = soundFails.value, touchFails = touchFails.value, chargingFails = chargingFails.value, imageUrl = "",
                signatureBase64 = signatureDataUri(signaturePoints.value), receptionDate = receptionDateStr.value,
                technicalEstimatedDate = estimatedDeliveryDateStr.value, serviceFeeType = serviceFeeType.value,
                onResult = RegisterOrderResultHandler(context, showAddDialog)
            )
            else -> {
                // The list is read once, so photos added while the uploads run are neither
                // uploaded nor counted.
                val photos = multipleOrderImageUris.value
                // The counter starts at the photo count, for example 3 for three photos, and the
                // empty list is there to collect the URLs. The pattern and signature strings are
                // built now, at submit; the other fields are passed in as states.
                val onUploaded = PhotoUploadCallback(
                    mutableListOf(), AtomicInteger(photos.size), viewModel,
                    patternString(unlockMethod.value, selectedPatternDots.value), signatureDataUri(signaturePoints.value),
                    selectedClient, brand, deviceModel, serial, fault, priceStr, upfrontStr, selectedTech, deviceType, unlockMethod,
                    unlockPatternSize, unlockPassword, isWet, turnsOn, isDamaged, soundFails, touchFails, chargingFails,
                    receptionDateStr, estimatedDeliveryDateStr, serviceFeeType, context, showAddDialog
                )
                // One timestamp per submit plus the index gives distinct paths under "orders",
                // such as new/<stamp>_0.jpg and new/<stamp>_1.jpg.
                val stamp = System.currentTimeMillis()
                // Uploads run concurrently, one coroutine per photo, so they can finish in any
                // order. The scope belongs to this composition, so closing the dialog cancels any
                // upload still running.
                photos.forEachIndexed { index, uri ->
                    scope.launch(Dispatchers.Main) {
                        val url = SupabaseManager.uploadImageToSupabase(context, "orders", "new/${stamp}_$index.jpg", uri)
                        // Each finished upload reports once; a null URL signals failure.
                        onUploaded(url != null, url)
                    }
                }
            }
        }
    }

    val close = { showAddDialog.value = false }
    // usePlatformDefaultWidth = false lets the card reach 95% of the screen. Taps outside do not
    // dismiss it, so only Cancel or back closes it.
    Dialog(onDismissRequest = close, properties = DialogProperties(usePlatformDefaultWidth = false, dismissOnClickOutside = false)) {
        Card(
            modifier = Modifier.fillMaxWidth(0.95f).fillMaxHeight(0.95f),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = slateDark)
        ) {
            Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("Nueva Orden de Trabajo", color = neonCyan, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                // weight(1f) gives the form only the height left over by the title and buttons,
                // which keeps the buttons on screen; the test tag lets UI tests find the form.
                LazyColumn(modifier = Modifier.weight(1f).testTag("orderForm"), verticalArrangement = Arrangement.spacedBy(14.dp)) {
                    // clients and techs are passed as states rather than values, so the sections
                    // read the current lists.
                    ordersViewLazyListContent(
                        quickRegisterEnabled, quickName, quickLastName, quickPhone, quickEmail, quickDni, quickAddress, context,
                        viewModel, selectedClient, showCustomerSelectionDialog, viewModel.clients, EQUIPMENT_TYPES, deviceType, brand,
                        deviceModel, serial, UNLOCK_METHODS, unlockMethod, unlockPassword, unlockPatternSize, selectedPatternDots,
                        isWet, turnsOn, isDamaged, soundFails, touchFails, chargingFails, fault, priceStr, upfrontStr, serviceFeeType,
                        receptionDateStr, estimatedDeliveryDateStr, showTechSelectorDialog, selectedTech, viewModel.techs,
                        multipleOrderImageUris, showCreatePhotoSourceChooser, showFullScreenSignatureDialog, signaturePoints
                    )
                }
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                    TextButton(onClick = close) { Text("Cancelar", color = textGray) }
                    Button(onClick = ::submit, colors = ButtonDefaults.buttonColors(containerColor = neonCyan, contentColor = slateDark)) {
                        Text("Crear O.T.", fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
    // The chooser and signature dialogs are composed beside the form dialog, each while its flag
    // is true.
    if (showCreatePhotoSourceChooser.value) PhotoSourceChooser(
        showCreatePhotoSourceChooser,
        onCamera = OrderCameraLaunch(context, orderCameraLauncher, showCreatePhotoSourceChooser, tempCameraUri),
        onGallery = CreateOrderPhotoPickerClick(orderPhotoPicker, showCreatePhotoSourceChooser)
    )
    // The points this dialog writes are the ones signatureDataUri renders at submit.
    if (showFullScreenSignatureDialog.value) SignatureFullScreenDialog(context, showFullScreenSignatureDialog, signaturePoints)
}

/** The drawn pattern as its dots' numbers (1 is the top left), e.g. "1-5-9"; empty for the other methods. */
private fun patternString(unlockMethod: String, dots: List<Int>): String =
    if (unlockMethod == PATTERN_UNLOCK_METHOD) dots.joinToString("-") { "${it + 1}" } else ""

/** The signature as a PNG data URI, which the printed order shows as the customer's signature; empty when unsigned. */
private fun signatureDataUri(points: List<Offset>): String {
    // A single point or none yields no image, and the empty string marks the order unsigned.
    if (points.size < 2) return ""
    // This is a bounding box with a 10-pixel margin. For example, points spanning x 50..250 and y
    // 30..90 give an origin of (40, 20) and a size of 220 × 80.
    val origin = Offset(points.minOf { it.x } - 10f, points.minOf { it.y } - 10f)
    val size = Size(points.maxOf { it.x } - origin.x + 10f, points.maxOf { it.y } - origin.y + 10f)
    // toInt truncates, so a fractional size loses less than one pixel.
    val bitmap = Bitmap.createBitmap(size.width.toInt(), size.height.toInt(), Bitmap.Config.ARGB_8888)
    // Density 1 makes one drawing unit equal one bitmap pixel.
    CanvasDrawScope().draw(Density(1f), LayoutDirection.Ltr, Canvas(bitmap.asImageBitmap()), size) {
        // Without this fill the PNG background would be transparent.
        drawRect(Color.White)
        // Subtracting origin moves the smallest x and y to 10. The list is wrapped in a state
        // because drawSignature takes one.
        drawSignature(this, mutableStateOf(points.map { it - origin }))
    }
    // PNG is lossless, so the quality value 100 is ignored.
    val png = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    // NO_WRAP keeps the Base64 on one line, as a data URI needs.
    return "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)
}

/*
 * Draws the orders tab and owns all of its dialog state as remembered MutableState holders, which
 * it passes to the list, the dialogs and the action objects so each can open or close the others.
 * On each recomposition the order list is filtered from the trimmed search text. A photo for the
 * status editor goes through a fixed chain: a source chooser starts a camera or picker launcher,
 * the launcher result reaches upload, and upload stores the image under the open order's id before
 * calling the matching result action with that id.
 */
package com.example.ui

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.OrderWithDetails
import com.example.supabase.SupabaseManager
import com.example.ui.theme.neonCyan
import com.example.ui.theme.slateDark
import com.example.ui.theme.statusRed
import com.example.ui.theme.textGray
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The "orders" tab: the expired-plan banner, a search field and the shop's order cards, with the
 * dialogs they open (payment, invoice, status editor with its photos, photo viewer, plans).
 */
@Composable
fun OrdersScreen(viewModel: TechLogViewModel) {
    val context = LocalContext.current
    // Scope tied to this composition: uploads launched here are cancelled if the screen leaves
    // composition.
    val scope = rememberCoroutineScope()
    val searchQuery = remember { mutableStateOf("") }
    // Order open in the status editor; null keeps the editor closed, and upload reads it to know
    // which order a photo belongs to.
    val showEditStatusDetails = remember { mutableStateOf<OrderWithDetails?>(null) }
    val activeInvoiceForDialog = remember { mutableStateOf<OrderWithDetails?>(null) }
    val showAddPaymentDialog = remember { mutableStateOf(false) }
    val paymentAmountText = remember { mutableStateOf("") }
    // Order whose payment input dialog is shown; null hides it.
    val showPaymentInputDialog = remember { mutableStateOf<OrderWithDetails?>(null) }
    val showRenewalPlansDialog = remember { mutableStateOf(false) }
    val showEditPhotoSourceChooser = remember { mutableStateOf(false) }
    val showTechPhotoSourceChooser = remember { mutableStateOf(false) }
    // Handed to both camera click actions; the TakePicture callbacks upload whatever Uri it holds
    // once a capture reports success.
    val tempCameraUri = remember { mutableStateOf<Uri?>(null) }
    // A non-null list opens the photo viewer at the index held in the next holder.
    val showPhotoZoomList = remember { mutableStateOf<List<String>?>(null) }
    val showPhotoZoomIndex = remember { mutableStateOf(0) }
    val showAddDialog = remember { mutableStateOf(false) }

    // A new order shows in the list: the search is cleared once it is stored.
    val lastCreatedOrder = viewModel.lastCreatedOrder.value
    // Keyed on the order itself, so the effect restarts whenever a different value is published; a
    // null value does nothing.
    LaunchedEffect(lastCreatedOrder) {
        if (lastCreatedOrder != null) {
            searchQuery.value = ""
            ClearLastCreatedOrderAction(viewModel)()
        }
    }

    // Uploads a taken or picked photo for the order open in the status editor; the result callback
    // saves its URL and patches the editor's copy.
    fun upload(uri: Uri?, result: (Int) -> (Boolean, String?) -> Unit) {
        // Without an open order there is nothing to attach the photo to.
        val targetId = showEditStatusDetails.value?.order?.id ?: return
        // A cancelled picker hands in null.
        if (uri == null) return
        scope.launch(Dispatchers.Main) {
            // Stored in the "orders" bucket as "<order id>/<current millis>.jpg"; for order 42 the
            // name starts with "42/".
            val url = SupabaseManager.uploadImageToSupabase(context, "orders", "$targetId/${System.currentTimeMillis()}.jpg", uri)
            // Success is judged only by a non-null URL, so a failed upload reports (false, null).
            result(targetId)(url != null, url)
        }
    }
    // Each factory turns an order id into its result action; all four share the editor state so
    // they can update its copy.
    val orderCameraResult = { id: Int -> OrderDetailCameraResult(viewModel, id, context, showEditStatusDetails) }
    val orderPickerResult = { id: Int -> OrderDetailPhotoPickerResult(viewModel, id, context, showEditStatusDetails) }
    val techCameraResult = { id: Int -> TechDetailCameraUploadResult(viewModel, id, context, showEditStatusDetails) }
    val techPickerResult = { id: Int -> TechDetailPhotoPickerUploadResult(viewModel, id, context, showEditStatusDetails) }
    // TakePicture only reports whether a picture was saved; the image is at the Uri prepared
    // beforehand.
    val orderDetailCameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { if (it) upload(tempCameraUri.value, orderCameraResult) }
    val orderDetailPhotoPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { upload(it, orderPickerResult) }
    val techDetailCameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { if (it) upload(tempCameraUri.value, techCameraResult) }
    val techDetailPhotoPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { upload(it, techPickerResult) }

    // A blank query matches everything: contains("") is true, so every order with at least one
    // non-null field among the four stays listed.
    val query = searchQuery.value.trim()
    // Matches are case-insensitive substrings; query "garcia" keeps an order whose customer
    // lastName is "García" only if the accents match too, since only case is ignored.
    val filteredOrders = viewModel.orders.value.filter { item ->
        listOf(item.order.orderNumber, item.order.description, item.customer?.fullName, item.customer?.lastName)
            .any { it?.contains(query, ignoreCase = true) == true }
    }

    Column(modifier = Modifier.fillMaxSize().padding(12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // The renewal banner appears only while the plan is expired.
        if (viewModel.isPlanExpired.value) {
            // Remembered without keys, so one action object is kept while the banner stays
            // composed.
            val openPlans = remember { ShowRenewalPlansAction(showRenewalPlansDialog) }
            Card(onClick = remember { RenewClickAction(openPlans) }, colors = CardDefaults.cardColors(containerColor = statusRed.copy(alpha = 0.12f))) {
                OrdersRenewContent(openPlans)
            }
        }
        ThemedButton(onClick = { showAddDialog.value = true }, backgroundColor = neonCyan, contentColor = slateDark, hasBorder = false) {
            Text("+ Nueva O.T.", fontWeight = FontWeight.Bold)
        }
        CustomTextField(
            searchQuery.value, remember { SearchQuerySetter(searchQuery) }, "Buscar por O.T., cliente o equipo",
            trailingIcon = { SearchClearButton(searchQuery)() }
        )
        // The empty message shows both when no orders exist and when the search matches none.
        if (filteredOrders.isEmpty()) Text("No hay órdenes de trabajo.", color = textGray, fontSize = 13.sp)
        LazyColumn(
            verticalArrangement = Arrangement.spacedBy(10.dp),
            content = OrdersList(filteredOrders, showEditStatusDetails, remember { InvoiceSelectLambda(activeInvoiceForDialog) }, paymentAmountText, showPaymentInputDialog, context)
        )
    }

    // The payment dialog lives outside the Column so it overlays the whole screen.
    showPaymentInputDialog.value?.let { detailItem ->
        val remaining = detailItem.order.price - detailItem.order.upfrontPayment
        PaymentDialog(
            detailItem, paymentAmountText, remember { PaymentAmountFilter(paymentAmountText) },
            onConfirm = PaymentSubmitClick(remaining, context, viewModel, detailItem, paymentAmountText, showPaymentInputDialog),
            onDismiss = PaymentDismissClick(showPaymentInputDialog)
        )
    }
    activeInvoiceForDialog.value?.let { InvoiceDialog(it, viewModel, paymentAmountText, activeInvoiceForDialog, showAddPaymentDialog) }
    showEditStatusDetails.value?.let {
        OrderStatusEditor(it, viewModel, showEditStatusDetails, showEditPhotoSourceChooser, showTechPhotoSourceChooser, showPhotoZoomList, showPhotoZoomIndex)
    }
    // The two choosers look alike but are wired to separate launchers, so order photos and tech
    // photos use different result actions.
    if (showEditPhotoSourceChooser.value) PhotoSourceChooser(
        showEditPhotoSourceChooser,
        onCamera = OrderDetailCameraClick(context, orderDetailCameraLauncher, showEditPhotoSourceChooser, tempCameraUri),
        onGallery = OrderDetailPhotoPickerClick(orderDetailPhotoPicker, showEditPhotoSourceChooser)
    )
    if (showTechPhotoSourceChooser.value) PhotoSourceChooser(
        showTechPhotoSourceChooser,
        onCamera = TechDetailCameraClick(context, techDetailCameraLauncher, showTechPhotoSourceChooser, tempCameraUri),
        onGallery = TechDetailPhotoPickerClick(techDetailPhotoPicker, showTechPhotoSourceChooser)
    )
    showPhotoZoomList.value?.let { PhotoViewerDialog(it, showPhotoZoomList, showPhotoZoomIndex) }
    if (showRenewalPlansDialog.value) RenewalPlansDialog(viewModel, showRenewalPlansDialog)
    if (showAddDialog.value) CreateOrderDialog(viewModel, showAddDialog)
}

/*
 * Builds the SuperAdmin panel as one lazy list: a header with tool buttons, then one row per shop.
 * Each dialog is shown by its own remembered holder, either a Shop that selects the target or a
 * Boolean, and the dialog itself receives that holder so it can clear it. Form dialogs share
 * FormDialog and ChipRow and keep their field values in local holders that are handed to action
 * objects on confirm. The update dialog is driven by UpdateManager's state flow and is reset once
 * a download attempt ends.
 */
package com.example.ui

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.Shop
import com.example.updater.UpdateManager
import com.example.ui.theme.neonCyan
import com.example.ui.theme.slateCard
import com.example.ui.theme.statusRed
import com.example.ui.theme.textGray
import com.example.ui.theme.textWhite
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Order matters: the first code is the default for a new shop, and the price editor drops it, so
 * it never gets price fields.
 */
private val planCodes = listOf("free", "profesional", "empresa", "alumnos")

/**
 * The SuperAdmin's SaaS panel: every shop with its plan (enter it, edit its data, renew its plan),
 * and the tools to create a shop, register a student, edit the plan prices and update the app.
 */
@Composable
fun SaasScreen(viewModel: TechLogViewModel) {
    val context = LocalContext.current
    // CheckForUpdatesAction and the download show toasts from their coroutines: Main thread.
    val saasScope = rememberCoroutineScope { Dispatchers.Main }
    // Read during composition, so the header count and the rows follow changes to the list.
    val shops = viewModel.shops.value
    val selectedShopToEditData = remember { mutableStateOf<Shop?>(null) }
    val selectedShopToEditPlan = remember { mutableStateOf<Shop?>(null) }
    val showCreateShopDialog = remember { mutableStateOf(false) }
    val showRegisterStudentDialog = remember { mutableStateOf(false) }
    val showEditPlansDialog = remember { mutableStateOf(false) }
    // Collected as state so an Available value from a check opens the update dialog below.
    val updateState = UpdateManager.updateState.collectAsState()

    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp),
        contentPadding = PaddingValues(vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        item {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text("Panel SuperAdmin (${shops.size} talleres)", color = textWhite, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // The action objects are remembered so the same instance is kept across
                    // recompositions.
                    ToolButton("Nuevo Taller", remember { ShowCreateShopDialogAction(showCreateShopDialog) })
                    ToolButton("Registrar Alumno", remember { ShowRegisterStudentDialogAction(showRegisterStudentDialog) })
                }
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    ToolButton("Precios de Planes", remember { ShowEditPlansDialogAction(showEditPlansDialog) })
                    ToolButton("Buscar Actualización", remember { CheckForUpdatesAction(saasScope, context) })
                }
            }
        }
        // Built once per list pass and called for each index with the item scope.
        val shopItem = ShopItemContent(shops, selectedShopToEditPlan, viewModel, context, selectedShopToEditData)
        // Rows are keyed by shop id so they keep their state when the list changes order;
        // LazyColumn requires each key to be unique.
        items(shops.size, key = ItemKeyAt({ it.id }, shops), contentType = ItemContentTypeAt({ "shop" }, shops)) { shopItem(this, it) }
    }

    // Selecting a shop opens its data dialog; clearing the holder closes it.
    selectedShopToEditData.value?.let { EditShopDataDialog(viewModel, it, selectedShopToEditData) }
    selectedShopToEditPlan.value?.let { EditShopPlanDialog(viewModel, it, selectedShopToEditPlan) }
    if (showEditPlansDialog.value) EditPlanPricesDialog(viewModel, showEditPlansDialog)
    if (showCreateShopDialog.value) CreateShopDialog(viewModel, showCreateShopDialog)
    if (showRegisterStudentDialog.value) RegisterStudentDialog(viewModel, showRegisterStudentDialog)
    (updateState.value as? UpdateManager.UpdateState.Available)?.let { available ->
        AlertDialog(
            onDismissRequest = UpdateManager::resetState,
            containerColor = slateCard,
            title = { Text("Nueva versión ${available.metadata.versionName} disponible", color = textWhite) },
            text = { Text("Se descargará el instalador de la aplicación.", color = textGray) },
            confirmButton = {
                TextButton(onClick = {
                    saasScope.launch {
                        // Runs before the check below, which reads whatever error UpdateManager
                        // holds once this call returns.
                        downloadUpdateApk(context, available)
                        (UpdateManager.updateState.value as? UpdateManager.UpdateState.Error)?.let {
                            // Shown only when the attempt left an Error state; other outcomes show
                            // no toast here.
                            Toast.makeText(context, "No se pudo descargar: ${it.message}", Toast.LENGTH_LONG).show()
                        }
                        // Reset after any outcome, which drops the Available state and so hides
                        // this dialog.
                        UpdateManager.resetState()
                    }
                }) { Text("Descargar", color = neonCyan) }
            },
            dismissButton = { TextButton(onClick = UpdateManager::resetState) { Text("Más tarde", color = textGray) } }
        )
    }
}

/**
 * The RowScope receiver allows weight(1f), so the two buttons in a row split its width equally.
 */
@Composable
private fun RowScope.ToolButton(label: String, onClick: () -> Unit) {
    ThemedButton(onClick = onClick, backgroundColor = slateCard, contentColor = neonCyan, modifier = Modifier.weight(1f)) {
        Text(label, fontSize = 11.sp)
    }
}

/**
 * options are (value, label) pairs; onSelect is curried so each chip gets its own click action for
 * its value, and a chip is marked when its value equals selected.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ChipRow(options: List<Pair<String, String>>, selected: String, onSelect: (String) -> () -> Unit) {
    FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        options.forEach { (value, label) ->
            FilterChip(selected = value == selected, onClick = onSelect(value), label = { Text(label, fontSize = 10.sp) })
        }
    }
}

/** A dialog whose fields scroll, with a confirm and a cancel button. */
@Composable
private fun FormDialog(title: String, confirm: String, onConfirm: () -> Unit, onDismiss: () -> Unit, fields: @Composable () -> Unit) {
    // Fields scroll vertically so long forms stay reachable; tapping outside and Cancel both call
    // onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = slateCard,
        title = { Text(title, color = textWhite, fontSize = 16.sp) },
        text = {
            Column(modifier = Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                fields()
            }
        },
        confirmButton = { TextButton(onClick = onConfirm) { Text(confirm, color = neonCyan) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancelar", color = textGray) } }
    )
}

/**
 * Edits one shop's data and suspended flag, with a nested confirmation before deletion.
 */
@Composable
private fun EditShopDataDialog(viewModel: TechLogViewModel, targetShop: Shop, selectedShopToEditData: MutableState<Shop?>) {
    val context = LocalContext.current
    // Keyed on the shop id: choosing another shop reloads the fields, while new data for the same
    // shop keeps the current edits.
    val name = remember(targetShop.id) { mutableStateOf(targetShop.name) }
    val email = remember(targetShop.id) { mutableStateOf(targetShop.email) }
    val password = remember(targetShop.id) { mutableStateOf(targetShop.password) }
    val address = remember(targetShop.id) { mutableStateOf(targetShop.locationText) }
    val phone = remember(targetShop.id) { mutableStateOf(targetShop.phone) }
    val isSuspended = remember(targetShop.id) { mutableStateOf(targetShop.isSuspended) }
    // Not keyed, so a pending confirmation is cleared only when the dialog leaves composition.
    val showConfirmDelete = remember { mutableStateOf(false) }
    FormDialog(
        title = "Datos de ${targetShop.name}",
        confirm = "Guardar",
        onConfirm = SaveShopEdits(context, viewModel, targetShop, name, email, password, address, phone, isSuspended, selectedShopToEditData),
        onDismiss = ClearSelectedShop(selectedShopToEditData)
    ) {
        CustomTextField(name.value, NameChange(name), "Nombre del taller")
        CustomTextField(email.value, EmailChange(email), "Correo del dueño")
        CustomTextField(password.value, PasswordChange(password), "Contraseña del dueño")
        CustomTextField(address.value, AddressChange(address), "Dirección")
        CustomTextField(phone.value, PhoneChange(phone), "Teléfono")
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Suspendido", color = textWhite, fontSize = 13.sp, modifier = Modifier.weight(1f))
            Switch(checked = isSuspended.value, onCheckedChange = IsSuspendedChange(isSuspended))
        }
        TextButton(onClick = ShowConfirmDeleteOpen(showConfirmDelete)) { Text("Eliminar taller", color = statusRed) }
    }
    // Drawn after the form, so the confirmation appears over it.
    if (showConfirmDelete.value) {
        AlertDialog(
            onDismissRequest = CancelDeleteDialog(showConfirmDelete),
            containerColor = slateCard,
            title = { Text("¿Eliminar ${targetShop.name}?", color = textWhite) },
            text = { Text("Se borrará el taller del servidor. Esta acción no se puede deshacer.", color = textGray) },
            confirmButton = {
                TextButton(onClick = DeleteShopConfirm(viewModel, targetShop, context, showConfirmDelete, selectedShopToEditData)) {
                    Text("Sí, eliminar", color = statusRed)
                }
            },
            dismissButton = { TextButton(onClick = CancelDeleteDialog(showConfirmDelete)) { Text("No", color = textGray) } }
        )
    }
}

/**
 * Assigns a plan type and a length to one shop.
 */
@Composable
private fun EditShopPlanDialog(viewModel: TechLogViewModel, targetShop: Shop, selectedShopToEditPlan: MutableState<Shop?>) {
    val context = LocalContext.current
    val planType = remember(targetShop.id) { mutableStateOf(targetShop.planName) }
    // Starts at one month with 30 days typed in; the two are passed together to the duration
    // actions.
    val selectedDurationMonths = remember(targetShop.id) { mutableStateOf(1) }
    val customDaysInput = remember(targetShop.id) { mutableStateOf("30") }
    FormDialog(
        title = "Plan de ${targetShop.name}",
        confirm = "Asignar plan",
        onConfirm = SaveSubscriptionAction(viewModel, targetShop, context, customDaysInput, planType, selectedDurationMonths, selectedShopToEditPlan),
        onDismiss = ClearSelectedShopToEditPlanAction(selectedShopToEditPlan)
    ) {
        ChipRow(planCodes.map { it to it }, planType.value) { PlanTypeSelectA(it, planType) }
        // Chip values are "1", "3", "6" and "12" with labels such as "3 meses"; the selected chip
        // is found by comparing the month count as text.
        ChipRow(listOf(1, 3, 6, 12).map { "$it" to if (it == 1) "1 mes" else "$it meses" }, "${selectedDurationMonths.value}") {
            // toInt cannot fail here because the values come from the fixed list above.
            SelectDurationAction(it.toInt(), selectedDurationMonths, customDaysInput)
        }
        // Typed days go through their own change action, which also receives the month holder.
        CustomTextField(customDaysInput.value, CustomDaysInputChange(customDaysInput, selectedDurationMonths), "Días de plan")
    }
}

/**
 * Edits the four prices of one paid plan, loading the stored values into the fields.
 */
@Composable
private fun EditPlanPricesDialog(viewModel: TechLogViewModel, showEditPlansDialog: MutableState<Boolean>) {
    val context = LocalContext.current
    // The price editor starts on "profesional" because its chip row leaves out the first code.
    val selectedPlanCode = remember { mutableStateOf("profesional") }
    val price1M = remember { mutableStateOf("") }
    val price3M = remember { mutableStateOf("") }
    val price6M = remember { mutableStateOf("") }
    val price12M = remember { mutableStateOf("") }
    // Positions match the month lengths used in the effect below: index 0 is 1 month, index 3 is
    // 12 months.
    val prices = listOf(price1M, price3M, price6M, price12M)
    // Pricing is requested once each time the dialog opens.
    LaunchedEffect(Unit) { viewModel.loadSaaSPricing() }
    // The fields show the stored prices of the chosen plan.
    LaunchedEffect(selectedPlanCode.value, viewModel.saasPricing.value) {
        // Refilled whenever the plan or the loaded pricing changes, so switching plans discards
        // typed but unsaved prices.
        listOf(1, 3, 6, 12).forEachIndexed { i, months ->
            val stored = viewModel.saasPricing.value.firstOrNull { it.plan_code == selectedPlanCode.value && it.duration_months == months }
            // A stored 15000.0 shows as "15000", 15000.5 stays "15000.5", and a missing row leaves
            // the field empty.
            prices[i].value = stored?.price?.toString()?.removeSuffix(".0") ?: ""
        }
    }
    FormDialog(
        title = "Precios de planes",
        confirm = "Guardar precios",
        onConfirm = SavePlanPrices(context, viewModel, price1M, price3M, price6M, price12M, selectedPlanCode, showEditPlansDialog),
        onDismiss = CloseEditPlans(showEditPlansDialog)
    ) {
        // The first code is skipped, so only paid plans offer price fields.
        ChipRow(planCodes.drop(1).map { it to it }, selectedPlanCode.value) { SelectPlanCode(it, selectedPlanCode) }
        CustomTextField(price1M.value, Price1MChange(price1M), "Precio 1 mes")
        CustomTextField(price3M.value, Price3MChange(price3M), "Precio 3 meses")
        CustomTextField(price6M.value, Price6MChange(price6M), "Precio 6 meses")
        CustomTextField(price12M.value, Price12MSetter(price12M), "Precio 12 meses")
    }
}

/**
 * Collects a new shop with its owner's login and starting plan.
 */
@Composable
private fun CreateShopDialog(viewModel: TechLogViewModel, showCreateShopDialog: MutableState<Boolean>) {
    val context = LocalContext.current
    val name = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    // Defaults to the first code in the plan list.
    val planType = remember { mutableStateOf(planCodes[0]) }
    val address = remember { mutableStateOf("") }
    val phone = remember { mutableStateOf("") }
    FormDialog(
        title = "Nuevo taller y dueño",
        confirm = "Crear",
        onConfirm = CreateShopAction(context, viewModel, name, email, password, planType, address, phone, showCreateShopDialog),
        onDismiss = DismissCreateShopDialog(showCreateShopDialog)
    ) {
        CustomTextField(name.value, ShopNameSetter(name), "Nombre del taller")
        CustomTextField(email.value, ShopEmailSetter(email), "Correo del dueño")
        // The password row can generate a value as well as take typed text.
        PasswordGeneratorRow(password.value, PasswordChange(password), "Contraseña del dueño")
        CustomTextField(address.value, ShopAddressSetter(address), "Dirección")
        CustomTextField(phone.value, ShopPhoneSetter(phone), "Teléfono")
        ChipRow(planCodes.map { it to it }, planType.value) { PlanTypeSelectB(it, planType) }
    }
}

/**
 * Collects a student's name, DNI, email and phone for registration.
 */
@Composable
private fun RegisterStudentDialog(viewModel: TechLogViewModel, showRegisterStudentDialog: MutableState<Boolean>) {
    val context = LocalContext.current
    val name = remember { mutableStateOf("") }
    val dni = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    val phone = remember { mutableStateOf("") }
    FormDialog(
        title = "Registrar alumno",
        confirm = "Registrar",
        onConfirm = RegisterStudentAction(context, viewModel, name, dni, email, phone, showRegisterStudentDialog),
        onDismiss = DismissRegisterStudentDialog(showRegisterStudentDialog)
    ) {
        CustomTextField(name.value, StudentNameSetter(name), "Nombre del alumno")
        CustomTextField(dni.value, StudentDniSetter(dni), "DNI")
        CustomTextField(email.value, StudentEmailSetter(email), "Correo del alumno")
        CustomTextField(phone.value, StudentPhoneSetter(phone), "Teléfono del alumno")
    }
}

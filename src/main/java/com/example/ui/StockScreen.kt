package com.example.ui

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.data.OrderWithDetails
import com.example.data.StockItem
import com.example.data.UsedPart
import com.example.ui.theme.neonCyan
import com.example.ui.theme.slateCard
import com.example.ui.theme.slateDark
import com.example.ui.theme.statusRed
import com.example.ui.theme.textGray
import com.example.ui.theme.textWhite

/** The stock tab: search, the stock items (a tap opens the item to edit) and the parts used on orders, and adding an item. */
@Composable
fun StockScreen(viewModel: TechLogViewModel) {
    val context = LocalContext.current
    val searchQuery = remember { mutableStateOf("") }
    val editingStockItem = remember { mutableStateOf<StockItem?>(null) }
    val showAddDialog = remember { mutableStateOf(false) }
    val name = remember { mutableStateOf("") }
    val qty = remember { mutableStateOf("") }
    val price = remember { mutableStateOf("") }
    // Trimmed so stray spaces don't hide every match. An empty query lists everything, since
    // contains("") is true.
    val query = searchQuery.value.trim()
    val filteredStock = viewModel.stockItems.value.filter { it.name.contains(query, ignoreCase = true) }
    // Used parts also match on the order number, so typing an order number lists the parts used on
    // that order.
    val filteredUsed = viewModel.usedParts.value.filter { it.partName.contains(query, ignoreCase = true) || it.orderNumber.contains(query, ignoreCase = true) }

    Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Stock", color = textWhite, fontSize = 20.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            // Remembered so the button keeps one action instance across recompositions.
            ThemedButton(onClick = remember { ShowAddDialogAction(showAddDialog) }, backgroundColor = neonCyan, contentColor = slateDark, hasBorder = false) {
                Text("Nuevo Repuesto", fontWeight = FontWeight.Bold)
            }
        }
        Spacer(Modifier.height(8.dp))
        CustomTextField(
            searchQuery.value, remember { SearchQueryChangeHandler(searchQuery) }, "Buscar repuesto", "Nombre u O.T.",
            trailingIcon = { SearchClearButton(searchQuery)() }
        )
        Spacer(Modifier.height(8.dp))
        LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp), content = StockViewListContent(filteredStock, filteredUsed, editingStockItem))
    }

    // The typed values stay in the screen's states when the dialog closes.
    if (showAddDialog.value) StockDialog("Nuevo Repuesto", remember { StockViewDismissAction(showAddDialog) }, "Guardar", StockViewAddAction(context, viewModel, name, qty, price, showAddDialog)) {
        CustomTextField(name.value, remember { StockViewNameChange(name) }, "Nombre")
        CustomTextField(qty.value, remember { StockViewQtyChange(qty) }, "Cantidad")
        CustomTextField(price.value, remember { StockViewPriceChange(price) }, "Precio ($)")
    }
    // The edit dialog is open while an item is held; setting the state to null closes it.
    editingStockItem.value?.let { EditStockItemDialog(viewModel, it, editingStockItem) }
}

/** The item's card ("ficha"): its name, quantity and price to edit, and the orders it was used on. */
@Composable
private fun EditStockItemDialog(viewModel: TechLogViewModel, item: StockItem, editingStockItem: MutableState<StockItem?>) {
    val context = LocalContext.current
    // Keyed on the item, so opening another item resets the fields, while the same item keeps what
    // was typed across recompositions.
    val name = remember(item) { mutableStateOf(item.name) }
    val qty = remember(item) { mutableStateOf(item.quantity.toString()) }
    // Whole prices show without a decimal part: 1500.0 shows "1500", while 12.5 shows "12.5".
    val price = remember(item) { mutableStateOf(if (item.price % 1.0 == 0.0) item.price.toLong().toString() else item.price.toString()) }
    // The history comes from the view model's used parts, which selectShop limits to the active
    // shop's orders.
    val history = viewModel.usedParts.value.filter { it.stockItemId == item.id }
    val save = {
        if (name.value.isBlank()) {
            Toast.makeText(context, "Ingrese el nombre del repuesto.", Toast.LENGTH_SHORT).show()
        } else {
            // An unparseable quantity or price keeps the stored value: "abc" as the quantity saves
            // item.quantity unchanged. The name is saved untrimmed.
            viewModel.updateStockItem(item.copy(name = name.value, quantity = qty.value.toIntOrNull() ?: item.quantity, price = price.value.toDoubleOrNull() ?: item.price))
            // The dialog closes as soon as the write is launched; a failed write shows as the view
            // model's toast.
            editingStockItem.value = null
        }
    }
    StockDialog("Editar Repuesto", { editingStockItem.value = null }, "Guardar", save) {
        CustomTextField(name.value, { name.value = it }, "Nombre")
        CustomTextField(qty.value, { qty.value = it }, "Cantidad")
        CustomTextField(price.value, { price.value = it }, "Precio ($)")
        Text("Historial de uso", color = neonCyan, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        if (history.isEmpty()) Text("Sin uso en órdenes.", color = textGray, fontSize = 12.sp)
        history.forEach { Text("O.T. ${it.orderNumber} · ${it.quantity} u. · ${it.assignedAt}", color = textWhite, fontSize = 12.sp) }
    }
}

/**
 * The part-assignment dialog of an order's status editor: a note and one row per stock item,
 * each with its assign button.
 */
@Composable
internal fun PartAssignmentDialog(target: OrderWithDetails, viewModel: TechLogViewModel, showPartAssignmentDialog: MutableState<Boolean>) {
    val context = LocalContext.current
    // The note survives recompositions of the dialog but is not keyed on the target order.
    val noteState = remember { mutableStateOf("") }
    val stock = viewModel.stockItems.value
    StockDialog("Asignar repuesto a O.T. ${target.order.orderNumber}", { showPartAssignmentDialog.value = false }) {
        CustomTextField(noteState.value, { noteState.value = it }, "Nota (opcional)")
        if (stock.isEmpty()) Text("No hay repuestos en stock.", color = textGray, fontSize = 12.sp)
        stock.forEach { item ->
            Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = slateDark)) {
                // A quantity of zero or below marks the row as out of stock.
                with(StockItemColumnContent(item.quantity <= 0, item, context, viewModel, target, noteState, showPartAssignmentDialog)) { invoke() }
            }
        }
    }
}

/** A dialog card with a title, its content, and Cancelar plus [confirmLabel] (or only Cerrar). */
@Composable
private fun StockDialog(title: String, onDismiss: () -> Unit, confirmLabel: String? = null, onConfirm: () -> Unit = {}, content: @Composable ColumnScope.() -> Unit) {
    // Turning off the platform width lets the card's 92% width apply.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Card(modifier = Modifier.fillMaxWidth(0.92f), shape = RoundedCornerShape(16.dp), colors = CardDefaults.cardColors(containerColor = slateCard)) {
            // Scrolls so that long content, such as a long history or stock list, keeps the
            // buttons reachable below it.
            Column(modifier = Modifier.verticalScroll(rememberScrollState()).padding(20.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(title, color = textWhite, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                content()
                Row(modifier = Modifier.align(Alignment.End), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // With no confirmLabel, Cerrar is the only button and onConfirm is never
                    // offered.
                    TextButton(onClick = onDismiss) { Text(if (confirmLabel == null) "Cerrar" else "Cancelar", color = textGray) }
                    if (confirmLabel != null) ThemedButton(onClick = onConfirm, backgroundColor = neonCyan, contentColor = slateDark, hasBorder = false) {
                        Text(confirmLabel, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}

@Composable
fun StockViewHeader(count: Int) {
    Text("Repuestos en stock ($count)", color = neonCyan, fontSize = 15.sp, fontWeight = FontWeight.Bold)
}

@Composable
fun StockEmptyPlaceholder() {
    Text("No hay repuestos en stock.", color = textGray, fontSize = 13.sp)
}

@Composable
fun UsedPartsHeader(usedCount: Int) {
    Text("Repuestos usados en órdenes ($usedCount)", color = neonCyan, fontSize = 15.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 8.dp))
}

@Composable
fun UsedPartsEmptyPlaceholder() {
    Text("Ningún repuesto asignado a órdenes.", color = textGray, fontSize = 13.sp)
}

/** A part used on an order, with the button that cancels the assignment (disabled in read-only mode). */
@Composable
fun UsedPartCardContent(usage: UsedPart) {
    val context = LocalContext.current
    // The view model comes from the nearest ViewModelStoreOwner, not from a parameter.
    val viewModel = viewModel<TechLogViewModel>()
    Row(modifier = Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(modifier = Modifier.weight(1f)) {
            Text(usage.partName, color = textWhite, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Text("O.T. ${usage.orderNumber} · ${usage.quantity} u.", color = textGray, fontSize = 12.sp)
            // A blank assignment date hides the line.
            if (usage.assignedAt.isNotBlank()) Text("Asignado: ${usage.assignedAt}", color = textGray, fontSize = 11.sp)
        }
        // Keyed on the usage so each card's action acts on its own part. cancelPartAssignment also
        // refuses in read-only mode.
        TextButton(onClick = remember(usage) { CancelPartAssignmentAction(viewModel, usage, context) }, enabled = !viewModel.isReadOnly.value) {
            Text("Cancelar asignación", color = statusRed, fontSize = 11.sp)
        }
    }
}

/** The label of the assign-part button of a part-assignment row. */
@Composable
fun AssignPartButtonLabel() {
    Text("Asignar", fontSize = 11.sp, fontWeight = FontWeight.Bold)
}

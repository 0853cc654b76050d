package com.example.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Map
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.data.OrderWithDetails
import com.example.data.Shop
import com.example.data.StockItem
import com.example.supabase.SupabaseManager
import com.example.ui.theme.neonCyan
import com.example.ui.theme.slateCard
import com.example.ui.theme.slateDark
import com.example.ui.theme.statusRed
import com.example.ui.theme.statusYellow
import com.example.ui.theme.textGray
import com.example.ui.theme.textWhite

/** The content of the header's edit button. */
@Composable
fun DashboardButtonContent() {
    Icon(Icons.Default.Edit, contentDescription = null, modifier = Modifier.size(16.dp))
    Spacer(modifier = Modifier.width(4.dp))
    Text("Editar Perfil", fontSize = 12.sp, fontWeight = FontWeight.Bold)
}

/** A network's logo and name; it opens the link, and is dimmed when there is none. */
@Composable
fun SocialLogoButton(url: String, label: String, iconUrl: String, context: Context) {
    val hasLink = url.isNotBlank()
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier.alpha(if (hasLink) 1f else 0.35f).clickable(enabled = hasLink) {
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: Exception) {
                Toast.makeText(context, "Enlace de $label inválido", Toast.LENGTH_SHORT).show()
            }
        }
    ) {
        AsyncImage(model = iconUrl, contentDescription = null, modifier = Modifier.size(36.dp))
        Text(label, color = textGray, fontSize = 10.sp)
    }
}

/** The social links and the map link of the shop. */
@Composable
fun WorkshopViewShopActions(shop: Shop, activeRole: State<String>, showEditSocialsDialog: MutableState<Boolean>, context: Context) {
    Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), colors = CardDefaults.cardColors(containerColor = slateCard)) {
        with(WorkshopViewSocialsContent(activeRole, showEditSocialsDialog, ShopSocialsHelper.parseSocials(shop.description), context)) { Content() }
        Column(modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp)) {
            Text("Ubicación: ${shop.locationMapsUrl.ifBlank { "No fijada" }}", color = textGray, fontSize = 11.sp, maxLines = 2)
            Button(
                onClick = openMapsAction(shop, context),
                enabled = shop.locationMapsUrl.isNotBlank(),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(containerColor = neonCyan, contentColor = slateDark),
                modifier = Modifier.fillMaxWidth()
            ) {
                Icon(Icons.Default.Map, contentDescription = null, modifier = Modifier.size(16.dp))
                Spacer(modifier = Modifier.width(6.dp))
                Text("Abrir en Google Maps", fontSize = 12.sp)
            }
        }
    }
}

/** The plan and access data, for the owner and the SuperAdmin. */
@Composable
fun WorkshopViewOwnerSection(shop: Shop) {
    Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), colors = CardDefaults.cardColors(containerColor = slateCard)) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text("Plan: ${shop.planName}${if (shop.isSuspended) " (SUSPENDIDO)" else ""}", color = statusYellow, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            Text("Renovación: ${shop.planRenewalDate}", color = textGray, fontSize = 12.sp)
            Text("Técnicos: hasta ${shop.maxTechnicians} · Órdenes activas: hasta ${shop.maxActiveOrders}", color = textGray, fontSize = 12.sp)
            Text("Acceso del dueño: ${shop.email}", color = textGray, fontSize = 12.sp)
        }
    }
}

@Composable
fun SectionHeader(title: String) {
    Text(title, color = textWhite, fontSize = 15.sp, fontWeight = FontWeight.Bold)
}

/** The shop's orders and stock, read-only. */
@Composable
fun WorkshopViewOrdersSection(orders: State<List<OrderWithDetails>>, stockItems: State<List<StockItem>>, shop: Shop) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text("${orders.value.size} órdenes de ${if (shop.maxOrders >= 9999) "Sin límite" else shop.maxOrders} · ${stockItems.value.size} repuestos en stock", color = textGray, fontSize = 12.sp)
        if (orders.value.isEmpty()) Text("No hay reparaciones registradas.", color = textGray, fontSize = 12.sp)
        orders.value.forEach { item ->
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text("#${item.order.orderNumber} ${item.order.description.lineSequence().first()} · ${item.customer?.fullName.orEmpty()}", color = textWhite, fontSize = 12.sp, modifier = Modifier.weight(1f))
                Text(item.order.status, color = neonCyan, fontSize = 11.sp)
            }
        }
        stockItems.value.filter { it.quantity <= 0 }.forEach { Text("Sin stock: ${it.name}", color = statusRed, fontSize = 11.sp) }
    }
}

/** The owner's and SuperAdmin's tools: the shop-data form, with the banner, the logo and the GPS link. */
@Composable
fun WorkshopViewToolsSection(viewModel: TechLogViewModel, shop: Shop, context: Context) {
    val role = viewModel.activeRole.value
    if (role != "Owner" && role != "SuperAdmin") return
    val showEditShopDataDialog = remember { mutableStateOf<Shop?>(null) }
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        SectionHeader(title = "Herramientas")
        Button(
            onClick = { showEditShopDataDialog.value = shop },
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(containerColor = neonCyan, contentColor = slateDark),
            modifier = Modifier.fillMaxWidth()
        ) {
            Text("Datos, portada y logo del taller", fontSize = 12.sp)
        }
    }
    showEditShopDataDialog.value?.let { ShopDataDialog(viewModel, it, context, showEditShopDataDialog) }
}

/** The shop-data form; a picked banner or logo is uploaded and saved on the shop at once. */
@Composable
private fun ShopDataDialog(viewModel: TechLogViewModel, targetShop: Shop, context: Context, showEditShopDataDialog: MutableState<Shop?>) {
    val shopName = remember { mutableStateOf(targetShop.name) }
    val profileName = remember { mutableStateOf(targetShop.publicProfileName) }
    val description = remember { mutableStateOf(ShopSocialsHelper.getCleanDescription(targetShop.description, fallback = "")) }
    val address = remember { mutableStateOf(targetShop.locationText) }
    val phone = remember { mutableStateOf(targetShop.phone) }
    val email = remember { mutableStateOf(targetShop.email) }
    val password = remember { mutableStateOf(targetShop.password) }
    val gpsUrl = remember { mutableStateOf(targetShop.locationMapsUrl) }
    val showSupabaseLocalConfig = remember { mutableStateOf(false) }
    val bannerPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) viewModel.updateShopImage(uri, isLogo = false, onResult = BannerUploadResultCallback(context, showEditShopDataDialog))
    }
    val logoPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) viewModel.updateShopImage(uri, isLogo = true, onResult = LogoUploadResultCallback(context, showEditShopDataDialog))
    }
    AlertDialog(
        onDismissRequest = ShopDialogDismissAction(showEditShopDataDialog),
        containerColor = slateCard,
        title = { Text("Datos del Taller", color = textWhite) },
        text = {
            LazyColumn(
                verticalArrangement = Arrangement.spacedBy(8.dp),
                content = MainWorkspaceLazyScopeBlock(bannerPicker, targetShop, logoPicker, shopName, profileName, description, address, phone, email, password, gpsUrl, viewModel, context, viewModel.activeRole, showSupabaseLocalConfig)
            )
        },
        confirmButton = {
            Button(onClick = ShopSaveAction(context, targetShop, viewModel, shopName, profileName, description, address, phone, email, password, gpsUrl, showEditShopDataDialog)) {
                Text("Guardar")
            }
        },
        dismissButton = { TextButton(onClick = ShopDialogDismissAction(showEditShopDataDialog)) { Text("Cancelar") } }
    )
    if (showSupabaseLocalConfig.value) SupabaseConfigDialog(showSupabaseLocalConfig, context)
}

/**
 * The server settings (from the SuperAdmin's shop data, or the login screen): the address and the
 * API key, kept by SupabaseManager.saveConfig, and the server's policy script to copy.
 */
@Composable
internal fun SupabaseConfigDialog(showSupabaseConfigDialog: MutableState<Boolean>, context: Context) {
    val url = remember { mutableStateOf(SupabaseManager.supabaseUrl) }
    val key = remember { mutableStateOf(SupabaseManager.supabaseKey) }
    AlertDialog(
        onDismissRequest = { setShowSupabaseConfigDialog(showSupabaseConfigDialog, false) },
        containerColor = slateCard,
        title = { Text("Configurar Supabase", color = textWhite) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                CustomTextField(url.value, { url.value = it }, "URL del servidor")
                CustomTextField(key.value, { key.value = it }, "Clave API (anon key)")
                val clipboardManager = LocalClipboardManager.current
                TextButton(onClick = CopyRlsPoliciesAction(clipboardManager, context)) { Text("📋 Copiar políticas RLS del servidor") }
            }
        },
        confirmButton = {
            Button(onClick = {
                SupabaseManager.saveConfig(context, url.value, key.value)
                Toast.makeText(context, "Configuración de Supabase guardada.", Toast.LENGTH_SHORT).show()
                setShowSupabaseConfigDialog(showSupabaseConfigDialog, false)
            }) {
                Text("Guardar configuración")
            }
        },
        dismissButton = { TextButton(onClick = { setShowSupabaseConfigDialog(showSupabaseConfigDialog, false) }) { Text("Cancelar") } }
    )
}

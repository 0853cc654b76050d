/*
 * Renders the shop's banner section inside a lazy list item: a bold label, a 4dp gap, then a
 * full-width, 115dp-high rounded box whose click handler is built by BannerPickerAction from the
 * passed launcher. Inside the box, a shop with a banner URI shows that image cropped, under a dark
 * overlay with a change hint. A shop without one shows an image icon and an upload prompt. The
 * image model comes from SupabaseManager.getCoilModel, and the launcher's result is handled
 * wherever it was registered.
 */
package com.example.ui

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Image
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight
import coil.compose.AsyncImage
import com.example.data.Shop
import com.example.supabase.SupabaseManager
import com.example.ui.theme.neonCyan
import com.example.ui.theme.slateCard
import com.example.ui.theme.textGray
import com.example.ui.theme.textWhite

// List item showing the shop's banner; tapping it opens the image picker.
@Composable
internal fun LazyItemScope.BannerItemContent(
    bannerPickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
    targetShop: Shop
) {
    Text(
        text = "Imagen de Portada / Banner",
        color = textWhite,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold
    )
    Spacer(modifier = Modifier.height(4.dp))
    // Modifier order matters here: clip precedes background, so the slate fill, the cropped image
    // and the click ripple all keep the 8dp rounded corners. The border is drawn separately with
    // the same shape. The whole box stays clickable in both states, so a tap picks a banner
    // whether one exists or not.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(115.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(slateCard)
            .border(1.dp, textGray.copy(alpha = 0.3f), RoundedCornerShape(8.dp))
            .clickable(onClick = BannerPickerAction(bannerPickerLauncher)),
        contentAlignment = Alignment.Center
    ) {
        // The null check alone chooses the state; a non-null URI is handed to getCoilModel to
        // build what AsyncImage loads.
        if (targetShop.bannerImageUri != null) {
            AsyncImage(
                model = SupabaseManager.getCoilModel(targetShop.bannerImageUri),
                contentDescription = "Portada",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            // Declared after the image, so it is drawn on top; the 45% black layer keeps the white
            // hint readable over any banner.
            Box(
                modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.45f)),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "Tocar para cambiar portada",
                    color = textWhite,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        } else {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                // Description is null because the text below already states the prompt.
                Icon(
                    imageVector = Icons.Default.Image,
                    contentDescription = null,
                    modifier = Modifier.size(28.dp),
                    tint = neonCyan
                )
                Text(
                    text = "Cargar imagen de portada",
                    color = textGray,
                    fontSize = 11.sp
                )
            }
        }
    }
}

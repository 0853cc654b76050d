package com.example.ui

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.data.Shop
import com.example.supabase.SupabaseManager
import com.example.ui.theme.neonCyan
import com.example.ui.theme.slateCard
import com.example.ui.theme.textGray
import com.example.ui.theme.textWhite

// List item showing the shop's logo; tapping it opens the image picker, as the banner item does.
@Composable
internal fun LazyItemScope.LogoItemContent(
    logoPickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
    targetShop: Shop
) {
    Text(text = "Logo del Taller", color = textWhite, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    Spacer(modifier = Modifier.height(4.dp))
    Box(
        modifier = Modifier
            .size(90.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(slateCard)
            .border(1.dp, textGray.copy(alpha = 0.3f), RoundedCornerShape(8.dp))
            .clickable(onClick = LogoPickerClick(logoPickerLauncher)),
        contentAlignment = Alignment.Center
    ) {
        if (targetShop.logoImageUri != null) {
            AsyncImage(
                model = SupabaseManager.getCoilModel(targetShop.logoImageUri),
                contentDescription = "Logo",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        } else {
            Icon(imageVector = Icons.Default.Image, contentDescription = "Cargar logo", modifier = Modifier.size(28.dp), tint = neonCyan)
        }
    }
}

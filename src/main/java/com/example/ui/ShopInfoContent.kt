/*
 * Lays out a shop's public profile: a cropped banner across the full width, then a padded column
 * with the logo beside the name and profile handle, followed by description, address, phone and
 * email. Images load through Coil models from SupabaseManager.
 */
package com.example.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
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
import com.example.ui.theme.textGray
import com.example.ui.theme.textWhite

/** The shop's banner, logo, names, description and contact data. */
@Composable
internal fun ShopInfoContent(shop: Shop) {
    // With no banner the column starts at the top and no empty space is reserved.
    if (shop.bannerImageUri != null) {
        AsyncImage(
            model = SupabaseManager.getCoilModel(shop.bannerImageUri),
            contentDescription = "Portada del taller",
            modifier = Modifier.fillMaxWidth().height(110.dp),
            contentScale = ContentScale.Crop
        )
    }
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Without a logo the name column takes the start of the row.
            if (shop.logoImageUri != null) {
                AsyncImage(
                    model = SupabaseManager.getCoilModel(shop.logoImageUri),
                    contentDescription = "Logo del taller",
                    modifier = Modifier.size(48.dp).clip(RoundedCornerShape(8.dp)),
                    contentScale = ContentScale.Crop
                )
            }
            Column {
                Text(shop.name, color = textWhite, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                // The handle is shown prefixed with "@".
                Text("@${shop.publicProfileName}", color = neonCyan, fontSize = 12.sp)
            }
        }
        // The description is passed through ShopSocialsHelper before display rather than shown
        // raw.
        Text(ShopSocialsHelper.getCleanDescription(shop.description), color = textGray, fontSize = 13.sp)
        // These lines always appear, even when a field is empty, leaving only the icon.
        Text("📍 ${shop.locationText}", color = textWhite, fontSize = 12.sp)
        Text("📞 ${shop.phone}", color = textWhite, fontSize = 12.sp)
        Text("✉️ ${shop.email}", color = textWhite, fontSize = 12.sp)
    }
}

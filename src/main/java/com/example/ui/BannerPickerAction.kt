package com.example.ui

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

internal class BannerPickerAction(
    private val bannerPickerLauncher: ManagedActivityResultLauncher<String, Uri?>
) : () -> Unit {
    override fun invoke() {
        // The MIME filter lets the picker offer any image type; the launcher receives a null Uri
        // when nothing is picked.
        bannerPickerLauncher.launch("image/*")
    }
}

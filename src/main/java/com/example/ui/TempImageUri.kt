package com.example.ui

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/** A new empty file in the cache for the camera to write its photo into, shared through the app's FileProvider. */
fun createTempImageUri(context: Context): Uri {
    val file = File.createTempFile("foto_", ".jpg", context.cacheDir)
    return FileProvider.getUriForFile(context, "${context.packageName}.provider", file)
}

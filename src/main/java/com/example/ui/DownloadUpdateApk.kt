/*
 * Starts downloading the update APK from the URL in the metadata of an available update.
 */
package com.example.ui

import android.content.Context
import com.example.updater.UpdateManager

suspend fun downloadUpdateApk(context: Context, updateState: UpdateManager.UpdateState) {
    // Any state other than Available makes this cast throw.
    val metadata = (updateState as UpdateManager.UpdateState.Available).metadata
    UpdateManager.downloadApk(context, metadata.apkUrl)
}

/*
 * Wraps an activity result launcher as a no-argument click callback that starts an image pick.
 */
package com.example.ui

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

class LogoPickerClick(
    private val logoPickerLauncher: ManagedActivityResultLauncher<String, Uri?>
) : () -> Unit {
    override fun invoke() {
        logoPickerLauncher.launch("image/*")
    }
}

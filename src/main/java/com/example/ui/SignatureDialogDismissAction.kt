/*
 * Hides the full-screen signature dialog by clearing its visibility flag.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

fun dismissSignatureDialog(showFullScreenSignatureDialog: MutableState<Boolean>) {
    showFullScreenSignatureDialog.value = false
}

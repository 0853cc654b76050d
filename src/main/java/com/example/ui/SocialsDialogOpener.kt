/*
 * Returns a callback that opens the socials edit dialog by setting its flag.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

fun openSocialsDialog(
    showEditSocialsDialog: MutableState<Boolean>
): () -> Unit {
    return {
        showEditSocialsDialog.value = true
    }
}

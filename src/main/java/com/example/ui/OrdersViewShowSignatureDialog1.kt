/*
 * Invoking the object sets the shared flag to true, which opens the full-screen signature dialog.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class OrdersViewShowSignatureDialog1(val showFullScreenSignatureDialog: MutableState<Boolean>)

internal operator fun OrdersViewShowSignatureDialog1.invoke() { showFullScreenSignatureDialog.value = true }

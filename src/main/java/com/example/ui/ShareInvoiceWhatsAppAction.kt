/*
 * Shares the invoice over WhatsApp through PdfReportGenerator, reading the current shop from its
 * State when invoked, not when the action is built.
 */
package com.example.ui

import android.content.Context
import androidx.compose.runtime.State
import com.example.data.OrderWithDetails
import com.example.data.Shop

internal class ShareInvoiceWhatsAppAction(
    private val context: Context,
    private val invoiceItem: OrderWithDetails,
    private val currentShopState: State<Shop?>,
) : Function0<Unit> {
    override fun invoke() {
        PdfReportGenerator.shareInvoiceWhatsApp(context, invoiceItem, currentShopValue(currentShopState))
    }
}

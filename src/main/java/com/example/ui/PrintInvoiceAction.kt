/*
 * Prints a full invoice for the order through PdfReportGenerator, passing the context, the order
 * details and the current shop, which may be null.
 */
package com.example.ui

import android.content.Context
import androidx.compose.runtime.State
import com.example.data.OrderWithDetails
import com.example.data.Shop

internal class PrintInvoiceAction(
    private val context: Context,
    private val invoiceItem: OrderWithDetails,
    private val currentShopState: State<Shop?>,
) : Function0<Unit> {
    override fun invoke() {
        PdfReportGenerator.printProfessionalInvoice(context, invoiceItem, currentShopValue(currentShopState))
    }
}

/*
 * Confirms a progressive payment for one invoice. It parses the typed amount and rejects anything
 * non-numeric, zero, negative or above the remaining balance. A valid amount is recorded through
 * the view model. The open dialog then gets a locally patched copy of the invoice, and the
 * add-payment dialog is closed. When the customer has a phone number, a WhatsApp link with a
 * receipt message is opened.
 */
package com.example.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.data.OrderWithDetails

/**
 * remaining is fixed when the action is built, so every call checks against it and subtracts from
 * that same value.
 */
internal class AddPaymentAction(
    private val remaining: Double,
    private val context: Context,
    private val viewModel: TechLogViewModel,
    private val invoiceItem: OrderWithDetails,
    private val paymentAmountTextState: MutableState<String>,
    private val activeInvoiceForDialogState: MutableState<OrderWithDetails?>,
    private val showAddPaymentDialogState: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        val amount = paymentAmountTextValue(paymentAmountTextState).toDoubleOrNull()
        if (amount != null && amount > 0) {
            // An amount equal to remaining is accepted: remaining 5000 with amount 5000 passes and
            // leaves a balance of 0.
            if (amount > remaining) {
                android.widget.Toast.makeText(
                    context,
                    "El monto supera el saldo restante ($$remaining).",
                    android.widget.Toast.LENGTH_SHORT,
                ).show()
            } else {
                viewModel.addProgressivePayment(invoiceItem.order.id, amount)
                // The dialog invoice is replaced by a copy whose upfrontPayment has grown by
                // amount, so the dialog shows the new total at once; for example, 2000 plus 1500
                // gives 3500.
                setActiveInvoiceForDialog(
                    activeInvoiceForDialogState,
                    invoiceItem.copy(order = invoiceItem.order.copy(upfrontPayment = invoiceItem.order.upfrontPayment + amount)),
                )
                setShowAddPaymentDialog(showAddPaymentDialogState, false)
                android.widget.Toast.makeText(
                    context,
                    "¡Pago registrado con éxito y factura actualizada!",
                    android.widget.Toast.LENGTH_LONG,
                ).show()

                // With remaining 5000 and amount 1500 this gives 3500, which the message reports
                // as the pending balance.
                val remainingAfter = remaining - amount

                // A missing customer or a missing phone becomes an empty string, so the WhatsApp
                // step is skipped without any toast.
                val customerPhone = invoiceItem.customer?.phone ?: ""
                if (customerPhone.isNotBlank()) {
                    // A leading plus is kept only when the number starts with it; otherwise every
                    // non-digit is dropped, so "(11) 2233-4455" becomes "1122334455".
                    val cleanPhone = if (customerPhone.startsWith("+")) {
                        customerPhone.filter { it.isDigit() || it == '+' }
                    } else {
                        customerPhone.filter { it.isDigit() }
                    }
                    // Ten-digit numbers without the "54" country code get the "549" prefix
                    val formattedPhone = if (cleanPhone.length == 10 && !cleanPhone.startsWith("54")) {
                        "549$cleanPhone"
                    } else {
                        // "1122334455" becomes "5491122334455", while numbers of any other length,
                        // or those already starting with 54, pass through unchanged.
                        cleanPhone
                    }

                    val currentShopName = viewModel.currentShop.value?.name ?: "el taller"
                    // Both amounts are formatted with grouping separators and no decimals in the
                    // default locale, so 1500.0 prints as "1,500" in an English locale; a missing
                    // name becomes empty text.
                    val message = "Hola ${invoiceItem.customer?.fullName ?: ""}, te informamos desde *$currentShopName* que hemos registrado el pago de *$${String.format("%,.0f", amount)}* para tu Orden de Trabajo *${invoiceItem.order.orderNumber}*. Su saldo pendiente actual es de *$${String.format("%,.0f", remainingAfter)}*. Ingresá a estado.tallerdemo.example e introducí el número de orden ${invoiceItem.order.orderNumber} y tu DNI para más información. ¡Muchas gracias!"

                    try {
                        // The message is URL-encoded as UTF-8 so that spaces, accents and
                        // asterisks survive in the query; any exception, including no app able to
                        // open the link, shows the error toast instead.
                        val url = "https://api.whatsapp.com/send?phone=$formattedPhone&text=" + java.net.URLEncoder.encode(message, "UTF-8")
                        val intent = android.content.Intent(
                            android.content.Intent.ACTION_VIEW,
                            android.net.Uri.parse(url),
                        )
                        context.startActivity(intent)
                    } catch (e: Exception) {
                        android.widget.Toast.makeText(
                            context,
                            "Error al abrir WhatsApp para enviar la notificación.",
                            android.widget.Toast.LENGTH_SHORT,
                        ).show()
                    }
                }
            }
        } else {
            android.widget.Toast.makeText(
                context,
                "Ingrese un monto válido",
                android.widget.Toast.LENGTH_SHORT,
            ).show()
        }
    }
}

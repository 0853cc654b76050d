/*
 * Validates a typed partial payment, records it through the view model and closes the dialog. If
 * the customer has a phone, it then opens a send link prefilled with the paid amount and the new
 * balance.
 */
package com.example.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.OrderWithDetails
import java.net.URLEncoder

internal class PaymentSubmitClick(
    private val remaining: Double,
    private val context: Context,
    private val viewModel: TechLogViewModel,
    private val detailItem: OrderWithDetails,
    private val paymentAmountText: MutableState<String>,
    private val showPaymentInputDialog: MutableState<OrderWithDetails?>
) : () -> Unit {
    override fun invoke() {
        val amount = paymentAmountText.value.toDoubleOrNull()
        // Null covers empty or unparsable text, and zero is rejected too, so both cases reach the
        // invalid-amount toast.
        if (amount != null && amount > 0) {
            // Paying exactly the remaining balance is allowed; only a strictly larger amount is
            // refused, and nothing is recorded in that case.
            if (amount > remaining) {
                Toast.makeText(context, "El monto supera el saldo restante ($$remaining).", Toast.LENGTH_SHORT).show()
            } else {
                viewModel.addProgressivePayment(detailItem.order.id, amount)
                showPaymentInputDialog.value = null
                Toast.makeText(context, "¡Abono de pago parcial registrado correctamente!", Toast.LENGTH_LONG).show()

                // Derived from the balance captured when this handler was built. For example, 5000
                // remaining minus 2000 paid leaves 3000 for the message.
                val remainingAfter = remaining - amount
                // A blank or missing phone skips the notification, though the payment is already
                // recorded. Otherwise non-digits are stripped, keeping a leading plus, and a
                // 10-digit number not starting with 54 gets 549 prefixed, so 1123456789 becomes
                // 5491123456789.
                detailItem.customer?.phone?.takeIf { it.isNotBlank() }?.let { customerPhone ->
                    val cleanPhone = if (customerPhone.startsWith("+")) {
                        customerPhone.filter { it.isDigit() || it == '+' }
                    } else {
                        customerPhone.filter { it.isDigit() }
                    }
                    // Normalización condicional argentina
                    val formattedPhone = if (cleanPhone.length == 10 && !cleanPhone.startsWith("54"))
                        "549$cleanPhone" else cleanPhone
                    val currentShopName = viewModel.currentShop.value?.name ?: "el taller"
                    val customerName = detailItem.customer?.fullName ?: ""
                    // Uses default-locale grouping with no decimals, so 15000.0 shows as 15,000 in
                    // an English locale.
                    val formattedAmount = String.format("%,.0f", amount)
                    val orderNumber = detailItem.order.orderNumber
                    val formattedRemaining = String.format("%,.0f", remainingAfter)
                    val textToSend = "Hola $customerName, te informamos desde *$currentShopName* que hemos registrado el pago de *$$formattedAmount* para tu Orden de Trabajo *$orderNumber*. " +
                                     "Su saldo pendiente actual es de *$$formattedRemaining*. Ingresá a seguimiento.example e introducí el número de orden $orderNumber y tu DNI para más información. ¡Muchas gracias!"
                    // The message text is URL-encoded into the query; if the activity cannot be
                    // started, only a toast is shown.
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=$formattedPhone&text=${URLEncoder.encode(textToSend, "UTF-8")}"))
                        context.startActivity(intent)
                    } catch (e: Exception) {
                        Toast.makeText(context, "Error al abrir WhatsApp para enviar la notificación.", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        } else {
            Toast.makeText(context, "Ingrese un monto válido", Toast.LENGTH_SHORT).show()
        }
    }
}

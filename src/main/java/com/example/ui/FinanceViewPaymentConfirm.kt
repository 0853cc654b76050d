/*
 * Validates a typed partial payment for one order, records it through the view model, closes the
 * dialog, and then tries to notify the customer over WhatsApp. remaining is fixed when the
 * instance is built, so both the upper-bound check and the balance quoted in the message use that
 * snapshot. Invalid input only shows a toast and leaves the dialog open.
 */
package com.example.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.OrderWithDetails
import java.net.URLEncoder

internal class FinanceViewPaymentConfirm(
    private val remaining: Double,
    private val context: Context,
    private val viewModel: TechLogViewModel,
    private val detailItem: OrderWithDetails,
    private val billingPaymentAmountText: MutableState<String>,
    private val showBillingPaymentInputDialog: MutableState<OrderWithDetails?>
) : Function0<Unit> {
    override fun invoke() {
                            val amount = billingPaymentAmountText.value.toDoubleOrNull()
                            if (amount == null || amount <= 0) {
                                Toast.makeText(context, "Ingrese un monto válido", Toast.LENGTH_SHORT).show()
                            } else if (amount > remaining) {
                                // With remaining at 10000, an entry of 12000 lands here, and the
                                // balance prints as a raw Double: $10000.0.
                                Toast.makeText(context, "El monto supera el saldo restante (\$$remaining).", Toast.LENGTH_SHORT).show()
                            } else {
                                // The payment is recorded and the dialog closed before any phone
                                // handling, so a blank phone or a failed launch leaves the payment
                                // in place.
                                viewModel.addProgressivePayment(detailItem.order.id, amount)
                                showBillingPaymentInputDialog.value = null
                                Toast.makeText(context, "¡Abono de pago parcial registrado correctamente!", Toast.LENGTH_LONG).show()

                                // Automated WhatsApp Message for Partial Payment / Charge
                                val remainingAfterPayment = remaining - amount
                                // With remaining 10000 and amount 4000, the quoted balance is
                                // 6000. A missing customer or blank phone skips the message.
                                val rawPhone = detailItem.customer?.phone ?: ""
                                if (rawPhone.isNotBlank()) {
                                    // "(011) 4567-8901" becomes "01145678901", which has 11 digits
                                    // and so gets no prefix. "1123456789" has 10 digits and
                                    // becomes "5491123456789".
                                    val cleanPhone = if (rawPhone.startsWith("+")) {
                                        rawPhone.filter { it.isDigit() || it == '+' }
                                    } else {
                                        rawPhone.filter { it.isDigit() }
                                    }
                                    // Local 10-digit numbers get the "549" country and mobile prefix
                                    val formattedPhone = if (cleanPhone.length == 10 && !cleanPhone.startsWith("54")) {
                                        "549$cleanPhone"
                                    } else cleanPhone

                                    val shopNameStr = viewModel.currentShop.value?.name ?: "el taller"
                                    val message = "Hola ${detailItem.customer?.fullName ?: ""}, te informamos desde *$shopNameStr* que hemos registrado el pago de *$${String.format("%,.0f", amount)}* para tu Orden de Trabajo *${detailItem.order.orderNumber}*. Su saldo pendiente actual es de *$${String.format("%,.0f", remainingAfterPayment)}*. Ingresá a seguimiento.ordenes.example e introducí el número de orden ${detailItem.order.orderNumber} y tu DNI para más información. ¡Muchas gracias!"

                                    // Any exception from encoding or starting the activity, such
                                    // as no app handling the intent, ends in the error toast.
                                    try {
                                        val encodedMessage = URLEncoder.encode(message, "UTF-8")
                                        val url = "https://api.whatsapp.com/send?phone=$formattedPhone&text=$encodedMessage"
                                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                        context.startActivity(intent)
                                    } catch (e: Exception) {
                                        Toast.makeText(context, "Error al abrir WhatsApp para enviar la notificación.", Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }
    }
}

/*
 * Opens a WhatsApp chat with the customer's phone number by firing a view intent for a WhatsApp
 * send link. The chat comes prefilled with a greeting that names the customer and the shop.
 */
package com.example.ui

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.example.data.Customer

class WhatsAppAction(
    private val item: Customer,
    private val shopName: String,
    private val context: Context,
) : Function0<Unit> {
    override fun invoke() {
        try {
            // Ensure phone has no '+' or spaces
            val cleanPhone = item.phone.replace("+", "").replace(" ", "").trim()
            val message = "Hola ${item.fullName}, me comunico de $shopName con el motivo de: "
            // Encoding the message as UTF-8 keeps its spaces, accented letters and colon from
            // breaking the query string.
            val encodedMsg = java.net.URLEncoder.encode(message, "UTF-8")
            val url = "https://api.whatsapp.com/send?phone=$cleanPhone&text=$encodedMsg"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            context.startActivity(intent)
        } catch (e: Exception) {
            // Any failure, such as no installed app being able to open the link, shows a short
            // toast instead of crashing.
            android.widget.Toast.makeText(context, "Error al abrir WhatsApp.", android.widget.Toast.LENGTH_SHORT).show()
        }
    }
}

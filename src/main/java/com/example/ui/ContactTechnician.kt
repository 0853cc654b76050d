package com.example.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.example.data.Technician

/**
 * Opens a WhatsApp chat with this staff member, prefilled with a greeting naming the shop; the
 * phone is cleaned as WhatsAppAction cleans a customer's.
 */
fun contactTechnician(context: Context, tech: Technician, shopName: String) {
    try {
        // Only plus signs and spaces are removed; dashes or brackets in the stored phone stay in
        // the link.
        val cleanPhone = tech.phone.replace("+", "").replace(" ", "").trim()
        val message = "Hola ${tech.name}, te escribo de $shopName: "
        val encodedMsg = java.net.URLEncoder.encode(message, "UTF-8")
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=$cleanPhone&text=$encodedMsg")))
    } catch (e: Exception) {
        Toast.makeText(context, "Error al abrir WhatsApp.", Toast.LENGTH_SHORT).show()
    }
}

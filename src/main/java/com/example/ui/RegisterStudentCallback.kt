/*
 * Runs after a student is registered. It closes the register dialog, confirms with a toast, then
 * opens a WhatsApp send link prefilled with a greeting for the student's phone. Phone and name are
 * read from the shared form state when the callback runs, not when it is built.
 */
package com.example.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import java.net.URLEncoder

class RegisterStudentCallback(
    private val context: Context,
    private val showRegisterStudentDialog: MutableState<Boolean>,
    private val phone: MutableState<String>,
    private val name: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // An empty phone still yields "549" below, so the link is opened even with no real number.
        setShowRegisterStudentDialog(showRegisterStudentDialog, false)
        Toast.makeText(context, "¡Alumno registrado exitosamente en Supabase!", Toast.LENGTH_LONG).show()

        // Keeps digits only, so "+54 9 11-2345" becomes "549112345".
        val cleanedPhone = getStudentPhone(phone).filter { it.isDigit() }
        // Numbers without the "54" country code get the mobile prefix "549"
        val finalPhone = if (cleanedPhone.startsWith("54")) cleanedPhone else "549$cleanedPhone"
        val message = "hola ${getStudentName(name)} te registraron como alumno en ejemploservicios por favor ingresa al siguiente link https://alumnos.ejemploservicios.example/ y completa los datos y ya podrás disfrutar de todos los servicios , recorda que podes descargar la aplicación para android una vez inicies sesión o podrás trabajar desde la web"
        try {
            // The message is URL-encoded as UTF-8 so spaces and accented letters survive in the
            // query, with spaces becoming plus signs.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=$finalPhone&text=${URLEncoder.encode(message, "UTF-8")}"))
            // Needed because context may not be an Activity, and starting an activity from a
            // non-Activity context without this flag throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            // Any failure, such as no app handling the link, becomes a toast instead of a crash.
            Toast.makeText(context, "No se pudo dirigir a WhatsApp.", Toast.LENGTH_SHORT).show()
        }
    }
}

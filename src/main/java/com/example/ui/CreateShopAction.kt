/*
 * Validates the create-shop form held in Compose MutableState values, derives plan limits and a
 * renewal date from the plan type, and asks TechLogViewModel to create the shop and its owner.
 * Name, email and password are required, and the password must also be at least six characters.
 * The result comes back through a CreateShopResultHandler that shares the dialog flag with this
 * action. This action never closes the dialog itself; the handler closes it on success.
 */
package com.example.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

class CreateShopAction(
    private val context: Context,
    private val viewModel: TechLogViewModel,
    private val nameDelegate: MutableState<String>,
    private val emailDelegate: MutableState<String>,
    private val passwordDelegate: MutableState<String>,
    private val planTypeDelegate: MutableState<String>,
    private val addressDelegate: MutableState<String>,
    private val phoneDelegate: MutableState<String>,
    private val showCreateShopDialogDelegate: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // isNotEmpty lets whitespace-only values through, unlike the isNotBlank check used for
        // students.
        if (getShopName(nameDelegate).isNotEmpty() && getShopEmail(emailDelegate).isNotEmpty() && getShopPassword(passwordDelegate).isNotEmpty()) {
            if (getShopPassword(passwordDelegate).length < 6) {
                Toast.makeText(context, "La contraseña debe tener al menos 6 caracteres.", Toast.LENGTH_LONG).show()
            } else {
                // Every plan other than "free" gets 30 days, and the renewal date below is today
                // plus this count.
                val planDays = if (getShopPlanType(planTypeDelegate) == "free") 15 else 30
                // Unlisted plan types, including "free", fall to the else branch and get 25
                // technicians.
                val maxTech = when (getShopPlanType(planTypeDelegate)) {
                    "profesional" -> 3
                    "empresa" -> 15
                    "alumnos" -> 1
                    else -> 25
                }
                // Only "alumnos" is capped, at 200 orders and 10 active orders; every other plan
                // gets 99999 for both.
                val maxOrd = if (getShopPlanType(planTypeDelegate) == "alumnos") 200 else 99999
                val maxAct = if (getShopPlanType(planTypeDelegate) == "alumnos") 10 else 99999
                
                // Counts from now in the device's default time zone, so a 30-day plan made on day
                // 10 of a 31-day month renews on day 9 of the next month; Locale.US keeps the
                // formatted digits ASCII.
                val expiryCal = java.util.Calendar.getInstance()
                expiryCal.add(java.util.Calendar.DAY_OF_YEAR, planDays)
                val sdfStr = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
                val determinedRenewalDate = sdfStr.format(expiryCal.time)

                // Owner name and shop name both come from the single name field, and the
                // description is a fixed string.
                viewModel.createShopBySuperAdmin(
                    ownerName = getShopName(nameDelegate), shopName = getShopName(nameDelegate), shopDescription = "Sucursal EjemploServicios", shopAddress = getShopAddress(addressDelegate),
                    shopPhone = getShopPhone(phoneDelegate), ownerEmail = getShopEmail(emailDelegate), ownerPassword = getShopPassword(passwordDelegate),
                    planType = getShopPlanType(planTypeDelegate), planDurationDays = planDays, maxOrdersLimit = maxOrd, planRenewalDate = determinedRenewalDate,
                    maxTechnicians = maxTech, maxActiveOrders = maxAct,
                    onResult = CreateShopResultHandler(context, showCreateShopDialogDelegate)
                )
            }
        } else {
            Toast.makeText(context, "Por favor complete los campos obligatorios.", Toast.LENGTH_SHORT).show()
        }
    }
}

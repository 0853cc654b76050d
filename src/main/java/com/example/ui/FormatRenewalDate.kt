package com.example.ui

/**
 * A plan's renewal date as dd/MM/yyyy: a yyyy-MM-dd date (as CreateShopAction and the renewals
 * store it) is turned round; dd/MM/yyyy (the Shop default) and any other text are shown as stored.
 */
fun formatRenewalDate(date: String): String {
    val iso = Regex("""(\d{4})-(\d{2})-(\d{2})""").matchEntire(date.trim()) ?: return date
    val (year, month, day) = iso.destructured
    return "$day/$month/$year"
}

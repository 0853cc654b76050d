package com.example.ui

import com.example.data.ShopTransaction
import com.example.supabase.SupabaseManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** The periods of the cash filter: the id filterTransactions takes, and its name. */
internal val FINANCE_PERIODS = listOf(
    "hoy" to "Hoy",
    "semana" to "Últimos 7 días",
    "mes" to "Este mes",
    "todo" to "Todo",
    "personalizado" to "Personalizado"
)

/** Midnight of [date]'s day, moved by [days] days. */
private fun startOfDay(date: Date, days: Int = 0): Long = Calendar.getInstance().apply {
    time = date
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
    add(Calendar.DAY_OF_YEAR, days)
}.timeInMillis

/**
 * The movements of the period [periodFilter] (an id of FINANCE_PERIODS), with the period's name.
 * The custom range takes whole days, from [customStart]'s midnight to the end of [customEnd]'s day,
 * whatever time of day the date pickers leave in them.
 */
internal fun filterTransactions(
    transactions: List<ShopTransaction>,
    periodFilter: String,
    customStart: Date,
    customEnd: Date
): Pair<List<ShopTransaction>, String> {
    val now = Date()
    val (from, end) = when (periodFilter) {
        "hoy" -> startOfDay(now) to startOfDay(now, 1)
        "semana" -> startOfDay(now, -6) to startOfDay(now, 1)
        "mes" -> startOfDay(now, 1 - Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) to startOfDay(now, 1)
        "personalizado" -> startOfDay(customStart) to startOfDay(customEnd, 1)
        else -> Long.MIN_VALUE to Long.MAX_VALUE
    }
    val dayFormat = SimpleDateFormat("dd/MM/yyyy", Locale.US)
    val periodName = if (periodFilter == "personalizado") {
        "${dayFormat.format(customStart)} - ${dayFormat.format(customEnd)}"
    } else {
        FINANCE_PERIODS.firstOrNull { it.first == periodFilter }?.second ?: "Todo"
    }
    return transactions.filter { SupabaseManager.parseDateStringToMillis(it.createdAt) in from until end } to periodName
}

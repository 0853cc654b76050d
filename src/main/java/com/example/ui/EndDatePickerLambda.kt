package com.example.ui

import android.app.DatePickerDialog
import android.content.Context
import androidx.compose.runtime.MutableState
import java.util.Calendar
import java.util.Date

/**
 * Launches a native Android [android.app.DatePickerDialog] pre-filled with the
 * date currently stored in [endDate]. When the user sets a date, the
 * selected date is written back into [endDate].
 */
class EndDatePickerLambda(
    private val context: Context,
    private val endDate: MutableState<Date>
) : () -> Unit {
    /**
     * The picker opens on the stored end date.
     */
    override fun invoke() {
        val cal = Calendar.getInstance()
        cal.time = endDate.value
        DatePickerDialog(
            context,
            { _, year, month, dayOfMonth ->
                val newCal = Calendar.getInstance()
                // Only year, month and day are replaced; the time of day stays as the current time
                // from getInstance. Month is zero-based, as DatePickerDialog passes it.
                newCal.set(year, month, dayOfMonth)
                endDate.value = newCal.time
            },
            cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH),
            cal.get(Calendar.DAY_OF_MONTH)
        ).show()
    }
}

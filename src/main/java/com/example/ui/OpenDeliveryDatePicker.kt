/*
 * Opens the platform date dialog preset to today and stores the picked date as day/month/year text
 * in shared state.
 */
package com.example.ui

import android.app.DatePickerDialog
import android.content.Context
import android.widget.DatePicker
import androidx.compose.runtime.MutableState
import java.util.Calendar

class OpenDeliveryDatePicker(
    val context: Context,
    val estimatedDeliveryDateStr: MutableState<String>
) : Function0<Unit> {
  override fun invoke() {
    val calendar = Calendar.getInstance()
    val datePicker = DatePickerDialog(
        context,
        { _: DatePicker, year: Int, month: Int, dayOfMonth: Int ->
          val formattedDate = String.format("%02d/%02d/%d", dayOfMonth, month + 1, year)
          // The callback month is zero-based, hence the +1 above; cancelling the dialog never
          // reaches this line, so the state keeps its value.
          estimatedDeliveryDateStr.value = formattedDate
        },
        calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DAY_OF_MONTH)
    )
    datePicker
      .show()
  }
}

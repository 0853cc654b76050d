/*
 * Exports the transactions of the selected period to a CSV file and then closes the export dialog.
 * Each call reads the current period and custom dates, so the export matches what is selected when
 * the button is pressed. The period name that filterTransactions returns is discarded here, unlike
 * in the print action.
 */
package com.example.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.data.ShopTransaction
import java.util.Date

internal class FinanceViewExportCsvAction(
    private val context: Context,
    private val transactions: State<List<ShopTransaction>>,
    private val selectedPeriod: MutableState<String>,
    private val startDate: MutableState<Date>,
    private val endDate: MutableState<Date>,
    private val showExportDialog: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
                                val (filteredTxs, _) = filterTransactions(
                                    transactions = transactions.value,
                                    periodFilter = selectedPeriod.value,
                                    customStart = startDate.value,
                                    customEnd = endDate.value
                                )
                                // The same base name is passed on every call; only the filtered
                                // list changes between exports.
                                val fileName = "Reporte_Excel_Caja"
                                PdfReportGenerator.exportTransactionsToCsv(context, filteredTxs, fileName)
                                showExportDialog.value = false
    }
}

/*
 * Prints a report of the transactions in the selected period and then closes the export dialog.
 * The filter runs on each call with the current period and custom start and end dates. The period
 * name it returns is passed along with the list, unlike in the CSV export, which drops it.
 */
package com.example.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.data.ShopTransaction
import java.util.Date

internal class FinanceViewPrintReportAction(
    private val context: Context,
    private val transactions: State<List<ShopTransaction>>,
    private val selectedPeriod: MutableState<String>,
    private val startDate: MutableState<Date>,
    private val endDate: MutableState<Date>,
    private val showExportDialog: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
                                val (filteredTxs, periodName) = filterTransactions(
                                    transactions = transactions.value,
                                    periodFilter = selectedPeriod.value,
                                    customStart = startDate.value,
                                    customEnd = endDate.value
                                )
                                PdfReportGenerator.printTransactionsReport(context, filteredTxs, periodName)
                                // The dialog closes only after printTransactionsReport returns, so
                                // it stays open if that call throws.
                                showExportDialog.value = false
    }
}

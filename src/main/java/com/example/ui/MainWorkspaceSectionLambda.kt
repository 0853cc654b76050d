/*
 * Renders a budget summary of three rows: total budget, amount paid and remaining balance, each
 * with a label on the left and a dollar amount on the right. The data class holds the three
 * amounts. Its ColumnScope extension Content formats them and lays out the rows. Content needs
 * both an instance and a ColumnScope receiver, for example with(summary) { Content() } inside a
 * Column's content.
 */
package com.example.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.statusGreen
import com.example.ui.theme.statusRed
import com.example.ui.theme.textGray
import com.example.ui.theme.textWhite

// Highlight for an outstanding balance
private val pendingRed = statusRed

internal data class MainWorkspaceSectionLambda(
    val price: Double,
    val currentPaid: Double,
    val remaining: Double
) {
    @Composable
    fun ColumnScope.Content() {
        // "%,.0f" rounds to whole units and adds grouping separators for the default locale. For
        // example, 1234567.5 becomes "1,234,568" in a US locale, and -500.0 becomes "-500", shown
        // as "$-500".
        val currencyPrice = String.format("%,.0f", price);
        val currencyPaid = String.format("%,.0f", currentPaid);
        val currencyRemaining = String.format("%,.0f", remaining);

        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text("Total Presupuesto:", color = textGray, fontSize = 11.sp);
                // The escaped "\$" puts a literal dollar sign before the interpolated amount.
                Text("\$$currencyPrice", color = textWhite, fontSize = 11.sp, fontWeight = FontWeight.Bold);
            };

            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text("Total Entregado/Abonado:", color = textGray, fontSize = 11.sp);
                Text("\$$currencyPaid", color = statusGreen, fontSize = 11.sp, fontWeight = FontWeight.Bold);
            };

            // The divider's alpha is low so it stays faint, separating the inputs from the
            // resulting balance.
            Divider(color = textGray.copy(alpha = 0.15f), modifier = Modifier.padding(vertical = 4.dp));

            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                // The balance row is red only while remaining is above zero. Zero or negative
                // balances show green. Label and amount use the same test so their colors always
                // match.
                Text(
                    "Saldo Restante:",
                    color = if (remaining > 0) pendingRed else statusGreen,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                );
                Text(
                    "\$$currencyRemaining",
                    color = if (remaining > 0) pendingRed else statusGreen,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                );
            };
        }
    }
}

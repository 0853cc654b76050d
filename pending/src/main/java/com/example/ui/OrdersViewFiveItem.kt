package com.example.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.Technician
import com.example.ui.theme.neonCyan
import com.example.ui.theme.slateCard
import com.example.ui.theme.slateDark
import com.example.ui.theme.textGray
import com.example.ui.theme.textWhite
import java.util.Calendar

/**
 * One item of a lazy list that renders section 5 of the order form. It holds no state of its own:
 * every field reads and writes the MutableState passed in, so values survive the item scrolling
 * out of view as long as the caller keeps those states.
 */
class OrdersViewFiveItem(
    private val fault: MutableState<String>,
    private val price: MutableState<String>,
    private val upfront: MutableState<String>,
    private val serviceFeeType: MutableState<String>,
    private val receptionDate: MutableState<String>,
    private val context: Context,
    private val estimatedDelivery: MutableState<String>,
    private val showTechSelectorDialog: MutableState<Boolean>,
    private val selectedTech: MutableState<Technician?>,
    private val techs: State<List<Technician>>
) : @Composable androidx.compose.foundation.lazy.LazyItemScope.() -> kotlin.Unit {
    /**
     * The receiver scope is not used; the content is laid out by whatever column holds this item.
     */
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Text(
            text = "5. Diagnóstico de Costo & Asignación",
            color = textWhite,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )

        Spacer(modifier = Modifier.height(4.dp))
        CustomTextField(
            value = fault.value,
            onValueChange = { fault.value = it },
            label = "Falla Reportada Detallada"
        )

        Spacer(modifier = Modifier.height(4.dp))
        CustomTextField(
            value = price.value,
            onValueChange = {
                if (it.isEmpty() || it.all { ch -> ch.isDigit() || ch == '.' }) {
                    // The filter accepts any mix of digits and dots, so "1.2.3" or "." are kept;
                    // only letters, signs and other symbols are rejected. An empty string is let
                    // through so the field can be cleared.
                    price.value = it
                }
            },
            label = "Precio Presupuesto ($)"
        )

        Spacer(modifier = Modifier.height(4.dp))
        CustomTextField(
            value = upfront.value,
            onValueChange = {
                if (it.isEmpty() || it.all { ch -> ch.isDigit() || ch == '.' }) {
                    // Same filter as the price field: digits and dots only, empty allowed, and a
                    // rejected keystroke leaves the previous value unchanged.
                    upfront.value = it
                }
            },
            label = "Abono Inicial o Adelantado ($)"
        )

        Spacer(modifier = Modifier.height(6.dp))
        Text(text = "Tipo de Tarifa:", color = textGray, fontSize = 11.sp)
        Spacer(modifier = Modifier.height(2.dp))

        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // The chosen type is stored as this exact label text, and selection is found by string
            // equality, so renaming a label leaves a previously saved value with no highlighted
            // chip. The hourly labels rise by 4 per hour starting at 5 for one hour.
            val types = listOf(
                "Service Fee ($)",
                "Revisión ($)",
                "Servicio ($)",
                "Garantía",
                "1 Hr($5)",
                "2 Hr($9)",
                "3 Hr($13)",
                "4 Hr($17)",
                "5 Hr($21)",
                "6 Hr($25)",
                "7 Hr($29)",
                "8 Hr($33)"
            )

            // At most one chip shows as selected, because selection is the equality of a single
            // shared string; tapping a selected chip sets the same value again and never clears
            // it.
            items(types) { type ->
                val isSelected = serviceFeeType.value == type

                Box(
                    modifier = Modifier
                        .background(
                            color = if (isSelected) {
                                neonCyan
                            } else {
                                slateCard
                            },
                            shape = RoundedCornerShape(12.dp)
                        )
                        .border(
                            1.dp,
                            neonCyan,
                            RoundedCornerShape(12.dp)
                        )
                        .clickable {
                            serviceFeeType.value = type
                        }
                        .padding(horizontal = 12.dp, vertical = 6.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = type,
                        color = if (isSelected) {
                            slateDark
                        } else {
                            textWhite
                        },
                        fontSize = 11.sp,
                        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(6.dp))
        Text(text = "Fecha de Recepción (Automática):", color = textGray, fontSize = 11.sp)
        // Typing here overwrites the reception date freely; nothing in this item fills it in or
        // checks its format.
        CustomTextField(value = receptionDate.value, onValueChange = {
            receptionDate.value = it
        }, label = "Fecha de Recepción")

        Spacer(modifier = Modifier.height(6.dp))
        Text(
            text = "Fecha de Entrega Estimada (Calendario):",
            color = textGray,
            fontSize = 11.sp
        )
        Spacer(modifier = Modifier.height(2.dp))

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(slateCard, RoundedCornerShape(8.dp))
                .border(
                    1.dp,
                    textGray.copy(alpha = 0.3f),
                    RoundedCornerShape(8.dp)
                )
                .clickable {
                    // Opens a date picker starting at today's date
                    val c = Calendar.getInstance()
                    // DatePickerDialog's listener passes a zero-based month, so one is added:
                    // picking the 5th of the first month of 2025 stores "2025-1-5". Month and day
                    // are not zero-padded, so stored values do not sort as text.
                    android.app.DatePickerDialog(
                        context,
                        { _, year, month, day ->
                            estimatedDelivery.value = "$year-${month + 1}-$day"
                        },
                        c.get(
                            Calendar.YEAR
                        ),
                        c.get(
                            Calendar.MONTH
                        ),
                        c.get(
                            Calendar.DAY_OF_MONTH
                        )
                    ).show()
                }
                .padding(
                    12.dp
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = Icons.Filled.DateRange,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = neonCyan
            )

            Spacer(
                modifier = Modifier.width(
                    8.dp
                )
            )

            // A blank value, including one of only spaces, shows the placeholder in gray instead
            // of the stored text.
            Text(
                text = if (estimatedDelivery.value.isBlank()) {
                    "Seleccionar día de entrega estimada..."
                } else {
                    estimatedDelivery.value
                },
                color = if (estimatedDelivery.value.isBlank()) {
                    textGray
                } else {
                    textWhite
                },
                fontSize = 13.sp
            )
        }

        Spacer(modifier = Modifier.height(6.dp))
        Text(text = "Técnico Asignado:", color = textGray, fontSize = 11.sp)

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(slateCard, RoundedCornerShape(8.dp))
                .border(
                    1.dp,
                    textGray.copy(alpha = 0.3f),
                    RoundedCornerShape(8.dp)
                )
                .clickable {
                    // This only raises the flag; the dialog below reads it on the next
                    // recomposition and lowers it on dismiss.
                    showTechSelectorDialog.value = true
                }
                .padding(
                    12.dp
                ),
            contentAlignment = Alignment.TopStart
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The name is shown only when the technician's name is non-null; a null last name
                // becomes empty, leaving a trailing space. A technician whose name is null but who
                // is still selected shows the unassigned text, yet in white, since the color
                // checks only the selection.
                Text(
                    text = selectedTech.value?.name?.let { name ->
                        "$name ${selectedTech.value?.lastName ?: ""}"
                    } ?: "Dejar sin asignar...",
                    color = if (selectedTech.value == null) {
                        textGray
                    } else {
                        textWhite
                    },
                    fontSize = 13.sp
                )
                Icon(
                    imageVector = Icons.Filled.ArrowDropDown,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = neonCyan
                )
            }
        }

        // Composed on every pass so its visibility follows the flag; selecting a technician does
        // not itself close the dialog here.
        TechnicianSelectionDialog(
            showDialog = showTechSelectorDialog.value,
            onDismiss = { showTechSelectorDialog.value = false },
            techs = techs.value,
            selectedId = selectedTech.value?.id,
            onSelect = { selectedTech.value = it }
        )
    }
}

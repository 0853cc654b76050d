/*
 * Renders step five of an order form inside a lazy list item: reported fault, budget price,
 * upfront payment, fee type, reception date, estimated delivery date and assigned technician.
 * Every value lives in Compose state passed in by the caller, and each input writes back through a
 * small action object such as OrdersFaultSetter or PriceChangeAction, so the caller keeps
 * ownership and sees every edit. Delivery date and technician are not typed in: tapping their rows
 * opens a date picker or flips showTechSelectorDialog, which controls whether the technician
 * dialog at the end is shown.
 */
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
import com.example.ui.theme.textGray
import com.example.ui.theme.textWhite

/**
 * Keeps nothing of its own; each MutableState is shared with the caller, so a write made here is
 * seen wherever the same state is read, and a recomposition here reflects changes made elsewhere.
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
) {
    /**
     * Emits its children one after another with no wrapping Column, so how they stack is decided
     * by the layout that invokes it from a lazy item.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Text(
            text = "5. Diagnóstico de Costo & Asignación",
            color = textWhite,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )

        Spacer(modifier = Modifier.height(4.dp))
        CustomTextField(
            value = fault.value,
            onValueChange = OrdersFaultSetter(fault),
            label = "Falla Reportada Detallada"
        )

        Spacer(modifier = Modifier.height(4.dp))
        // Only text made entirely of digits and dots, or empty text so the field can be cleared,
        // reaches PriceChangeAction; for example "12.50" is passed on, while "12,50" or "-3" is
        // dropped and the field keeps its previous value.
        CustomTextField(
            value = price.value,
            onValueChange = {
                if (it.isEmpty() || it.all { ch -> ch.isDigit() || ch == '.' }) {
                    PriceChangeAction(price)(it)
                }
            },
            label = "Precio Presupuesto ($)"
        )

        Spacer(modifier = Modifier.height(4.dp))
        // Applies the same digits-and-dots filter as the price field, so the upfront amount
        // accepts and rejects exactly the same input.
        CustomTextField(
            value = upfront.value,
            onValueChange = {
                if (it.isEmpty() || it.all { ch -> ch.isDigit() || ch == '.' }) {
                    UpfrontChangeAction(upfront)(it)
                }
            },
            label = "Abono Inicial o Adelantado ($)"
        )

        Spacer(modifier = Modifier.height(6.dp))
        Text(text = "Tipo de Tarifa:", color = textGray, fontSize = 11.sp)
        Spacer(modifier = Modifier.height(2.dp))

        // Fee type choices scroll horizontally; FeeOptionsRow builds the row's items and is handed
        // serviceFeeType, the state the chosen fee type is kept in.
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            content = FeeOptionsRow(serviceFeeType)
        )

        Spacer(modifier = Modifier.height(6.dp))
        Text(text = "Fecha de Recepción (Automática):", color = textGray, fontSize = 11.sp)
        // Shown as an ordinary editable field: whatever the caller placed in receptionDate appears
        // here, and edits go back through ReceptionDateChangeAction.
        CustomTextField(value = receptionDate.value, onValueChange = ReceptionDateChangeAction(receptionDate), label = "Fecha de Recepción")

        Spacer(modifier = Modifier.height(6.dp))
        Text(
            text = "Fecha de Entrega Estimada (Calendario):",
            color = textGray,
            fontSize = 11.sp
        )
        Spacer(modifier = Modifier.height(2.dp))

        // Styled like a text field but built as a clickable Row, so the delivery date can only
        // change through the picker, never by typing.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(slateCard, RoundedCornerShape(8.dp))
                .border(
                    1.dp,
                    textGray.copy(alpha = 0.3f),
                    RoundedCornerShape(8.dp)
                )
                // Opens a date picker at today's date; the picked day is stored as dd/MM/yyyy.
                .clickable(onClick = OpenDeliveryDatePicker(context, estimatedDelivery))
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

            // isBlank counts a whitespace-only value as unset, so the gray placeholder shows until
            // a real date is stored; the text and its color use the same test and switch together.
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

        // Tapping anywhere in this box runs ShowTechSelectorAction on showTechSelectorDialog, the
        // same state that decides below whether the dialog is shown.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(slateCard, RoundedCornerShape(8.dp))
                .border(
                    1.dp,
                    textGray.copy(alpha = 0.3f),
                    RoundedCornerShape(8.dp)
                )
                .clickable(onClick = ShowTechSelectorAction(showTechSelectorDialog))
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
                // Shows the name followed by a space and the last name, with an empty last name
                // when it is null; if no technician is selected, or the selected one has a null
                // name, the placeholder text is shown. Color tests only for null selection, so a
                // selected technician without a name shows the placeholder in white.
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

        // Always composed, but its visibility follows showTechSelectorDialog; selectedId passes
        // the current technician's id, and onSelect hands the chosen technician to
        // SelectTechnicianAction with selectedTech.
        TechnicianSelectionDialog(
            showDialog = showTechSelectorDialog.value,
            onDismiss = OrdersDismissTechSelector(showTechSelectorDialog),
            techs = techs.value,
            selectedId = selectedTech.value?.id,
            onSelect = SelectTechnicianAction(selectedTech)
        )
    }
}

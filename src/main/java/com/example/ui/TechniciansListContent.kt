/*
 * Fills a lazy list from the current value of the technicians state, with one card per entry. Each
 * card hands its technician to DashboardTechnicianItemContent together with the view model, the
 * context, the active role and the editingTech state. Every card gets the same editingTech state,
 * so all cards share a single editing slot.
 */
package com.example.ui

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.data.Technician
import com.example.ui.theme.slateCard
import com.example.ui.theme.textGray

// LazyListScope builder content: one card per technician
internal class TechniciansListContent(
    private val technicians: State<List<Technician>>,
    private val viewModel: TechLogViewModel,
    private val context: Context,
    private val activeRole: State<String>,
    private val editingTech: MutableState<Technician?>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // The list is read once, so the item count, the key and content-type lambdas and the index
        // lookup all work on the same snapshot. Reading the state again could pair an index with a
        // list of a different size.
        val techList = technicians.value
        // Items are keyed by technician id, so a card's own state (the delete confirmation) stays
        // with its technician when another one is removed or the list is reordered.
        scope.items(
            count = techList.size,
            key = ItemKeyLambda({ (it as Technician).id }, techList),
            contentType = ItemContentTypeLambda(NullContentType, techList)
        ) { index ->
        val tech = techList[index]
        // The card uses the slate background and a thin grey border at 15% opacity.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = slateCard),
            border = BorderStroke(1.dp, textGray.copy(alpha = 0.15f))
        ) {
            DashboardTechnicianItemContent(
                item = tech,
                viewModel = viewModel,
                context = context,
                activeRole = activeRole,
                editingTech = editingTech
            )
        }
    }
    }
}

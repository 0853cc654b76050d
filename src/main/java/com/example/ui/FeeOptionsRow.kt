/*
 * Renders one clickable chip per fixed fee label into a lazy list, with the selection held in a
 * shared MutableState. Each chip reads that state to choose its colors and writes its own label
 * into it on click, so the highlight moves to the tapped chip when it recomposes.
 */
package com.example.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.neonCyan
import com.example.ui.theme.slateCard
import com.example.ui.theme.textGray
import com.example.ui.theme.textWhite

/**
 * Implementing Function1<LazyListScope, Unit> lets an instance be passed where a LazyListScope
 * content block is expected.
 */
class FeeOptionsRow(val serviceFeeType: MutableState<String>) : Function1<LazyListScope, Unit> {
  override fun invoke(scope: LazyListScope) {
    val options = listOf(
        "Servicio Técnico",
        "Garantía",
        "Presupuesto",
        "Urgente",
        "Cortesía"
    )
    // Items are identified by position only, so reordering the labels changes which item slot each
    // label occupies.
    scope.items(options.size) { index ->
          val opt = options[index]
          // Selection is an exact string match, so a state value that is not one of these labels
          // highlights no chip.
          val isSelected = serviceFeeType.value == opt
          Box(
              modifier = Modifier
                  .background(
                      if (isSelected) neonCyan.copy(alpha = 0.2f) else slateCard,
                      RoundedCornerShape(8.dp)
                  )
                  .border(1.dp, if (isSelected) neonCyan else textGray.copy(alpha = 0.3f), RoundedCornerShape(8.dp))
                  .clickable { serviceFeeType.value = opt }
                  .padding(horizontal = 10.dp, vertical = 6.dp),
              contentAlignment = Alignment.TopStart
          ){
            Text(
                text = opt,
                color = if (isSelected) neonCyan else textWhite,
                fontSize = 11.sp
            )
          }
        }
  }
}

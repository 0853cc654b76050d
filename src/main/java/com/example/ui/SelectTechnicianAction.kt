/*
 * Stores the chosen technician in shared state, or null to clear the selection.
 */
package com.example.ui

import androidx.compose.runtime.MutableState
import com.example.data.Technician

class SelectTechnicianAction(val selectedTech: MutableState<Technician?>) : Function1<Technician?, Unit> {
  override fun invoke(tech: Technician?) {
    selectedTech.value = tech
  }
}

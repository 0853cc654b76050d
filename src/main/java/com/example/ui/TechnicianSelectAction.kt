package com.example.ui

import com.example.data.Technician

/**
 * Click handler for one technician row.
 */
internal class TechnicianSelectAction(
    private val onSelect: (Technician?) -> Unit,
    private val tech: Technician,
    private val onDismiss: () -> Unit
) : () -> Unit {
    /**
     * Select first, then dismiss, so the choice is delivered while the picker is still open.
     */
    override fun invoke() {
        onSelect(tech)
        onDismiss()
    }
}

package com.example.ui

import com.example.data.Technician

/**
 * Click handler for one technician row.
 */
private class TechnicianSelectAction(
    private val onSelect: (Technician) -> Unit,
    private val tech: Technician,
    private val onDismiss: () -> Unit
) : () -> Unit {
    /**
     * Select first, then dismiss.
     */
    override fun invoke() {
        onSelect(tech)
        onDismiss()
    }
}

/*
 * Cancels the given used part's assignment through the view model, then shows a short toast saying
 * the assignment was cancelled and the part returned to stock.
 */
package com.example.ui

import android.content.Context
import android.widget.Toast
import com.example.data.UsedPart

internal class CancelPartAssignmentAction(
    private val viewModel: TechLogViewModel,
    private val part: UsedPart,
    private val context: Context,
) : Function0<Unit> {
    override operator fun invoke() {
        viewModel.cancelPartAssignment(part)
        Toast.makeText(
            context,
            "Asignación cancelada. El repuesto volvió al stock.",
            Toast.LENGTH_SHORT
        ).show()
    }
}

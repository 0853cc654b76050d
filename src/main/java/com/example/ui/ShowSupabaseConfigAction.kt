/*
 * Opens the Supabase configuration dialog by setting its visibility flag to true.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class ShowSupabaseConfigAction(
    private val showSupabaseConfigDialogState: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        setShowSupabaseConfigDialog(showSupabaseConfigDialogState, true)
    }
}

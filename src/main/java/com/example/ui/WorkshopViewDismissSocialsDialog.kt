/*
 * No-argument callback that closes the social links dialog by passing false to
 * setWorkshopShowEditSocials.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

internal class WorkshopViewDismissSocialsDialog(
    private val showEditSocialsDialog: MutableState<Boolean>
) : Function0<Unit> {
    override operator fun invoke() {
        setWorkshopShowEditSocials(showEditSocialsDialog, false)
    }
}

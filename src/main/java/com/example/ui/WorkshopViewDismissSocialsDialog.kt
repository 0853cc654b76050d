package com.example.ui

import androidx.compose.runtime.MutableState

/**
 * Closes the socials dialog without saving the URLs.
 */
internal class WorkshopViewDismissSocialsDialog(
    private val showEditSocialsDialogDelegate: MutableState<Boolean>
) : Function0<Unit> {
    override operator fun invoke() {
        setWorkshopShowEditSocials(showEditSocialsDialogDelegate, false)
    }
}

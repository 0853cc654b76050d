/*
 * Raises the shared flag for the photo source chooser; nothing here lowers it.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

class ShowPhotoSourceAction(val showCreatePhotoSourceChooser: MutableState<Boolean>) : Function0<Unit> {
  override fun invoke() {
    showCreatePhotoSourceChooser.value = true
  }
}

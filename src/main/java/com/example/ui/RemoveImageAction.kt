/*
 * Replaces the URI list with a copy that lacks the given index; an out-of-range index changes
 * nothing.
 */
package com.example.ui

import android.net.Uri
import androidx.compose.runtime.MutableState

class RemoveImageAction(val multipleOrderImageUris: MutableState<List<Uri>>, val index: Int) : Function0<Unit> {
  override fun invoke() {
    multipleOrderImageUris.value = multipleOrderImageUris.value.filterIndexed { i, _ -> i != index }
  }
}

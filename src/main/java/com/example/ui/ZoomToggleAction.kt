/*
 * Toggles zoom on double tap. Any scale above 1 resets to 1 and clears the pan offset; otherwise
 * the scale jumps to 2.5.
 */
package com.example.ui

import androidx.compose.ui.geometry.Offset

class ZoomToggleAction(
    private val scale: androidx.compose.runtime.MutableState<Float>,
    private val offset: androidx.compose.runtime.MutableState<Offset>
) : (Offset) -> Unit {
    override fun invoke(tapOffset: Offset) {
        if (scale.value > 1f) {
            scale.value = 1f
            offset.value = Offset.Zero
        } else {
            scale.value = 2.5f
        }
    }
}

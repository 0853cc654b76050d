/*
 * Suspends while scale animates from its current value to 1.15 over 600 ms; starting from 1, this
 * grows it 15 percent.
 */
package com.example.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

internal suspend fun animateSplashScalePulse(scale: Animatable<Float, AnimationVector1D>) {
    scale.animateTo(targetValue = 1.15f, animationSpec = tween(600, easing = FastOutSlowInEasing))
}

/*
 * Suspends the caller while alpha animates from its current value to 1 (fully opaque) over 1000 ms
 * at constant speed.
 */
package com.example.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween

internal suspend fun animateSplashAlphaIn(alpha: Animatable<Float, AnimationVector1D>) {
    alpha.animateTo(targetValue = 1f, animationSpec = tween(1000, easing = LinearEasing))
}

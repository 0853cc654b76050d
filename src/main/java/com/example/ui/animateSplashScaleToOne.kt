/*
 * Suspends while scale eases from its current value back to 1 over 1500 ms, for example settling
 * from 1.15 down to normal size.
 */
package com.example.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

internal suspend fun animateSplashScaleToOne(scale: Animatable<Float, AnimationVector1D>) {
    scale.animateTo(targetValue = 1f, animationSpec = tween(1500, easing = FastOutSlowInEasing))
}

/*
 * Suspends while rotation animates from its current angle to 360 over 1400 ms, eased in and out;
 * starting from 0, this is one full turn.
 */
package com.example.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

internal suspend fun animateSplashRotation(rotation: Animatable<Float, AnimationVector1D>) {
    rotation.animateTo(targetValue = 360f, animationSpec = tween(1400, easing = FastOutSlowInEasing))
}

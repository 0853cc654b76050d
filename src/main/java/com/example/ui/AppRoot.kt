/*
 * Picks the app's top screen and draws the animated splash. The splash plays its animations and
 * waits for the view model's session check. Only then does AppRoot move on, and from that point
 * activeRole decides between the login screen and the workspace.
 */
package com.example.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.example.ui.theme.neonCyan
import com.example.ui.theme.slateDark
import com.example.ui.theme.textGray
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** Splash first, then the workspace when a session was restored or a user signs in, else login. */
@Composable
fun AppRoot(viewModel: TechLogViewModel) {
    // Plain remember: once this is set, the splash is not shown again while AppRoot stays in the
    // composition.
    val splashDone = remember { mutableStateOf(false) }
    when {
        !splashDone.value -> SplashScreen(viewModel) { splashDone.value = true }
        // Reading activeRole.value subscribes this composition, so setting or clearing the role in
        // the view model switches screens.
        viewModel.activeRole.value.isEmpty() -> LoginScreen(viewModel)
        else -> DashboardScreen(viewModel)
    }
}

@Composable
private fun SplashScreen(viewModel: TechLogViewModel, onFinished: () -> Unit) {
    val alpha = remember { Animatable(0f) }
    val rotation = remember { Animatable(0f) }
    val scale = remember { Animatable(0.6f) }
    // Runs once per splash. Alpha and rotation animate alongside in child coroutines, while the
    // scale pulse and the settle run one after the other here. The wait for sessionChecked comes
    // last, so the splash lasts at least as long as the scale animations even when the check
    // finished earlier.
    LaunchedEffect(Unit) {
        launch { animateSplashAlphaIn(alpha) }
        launch { animateSplashRotation(rotation) }
        animateSplashScalePulse(scale)
        animateSplashScaleToOne(scale)
        snapshotFlow { viewModel.sessionChecked.value }.first { it }
        // Calling onFinished removes the splash, which cancels this effect together with any alpha
        // or rotation animation still running.
        onFinished()
    }
    Box(modifier = Modifier.fillMaxSize().background(slateDark), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
            // Reading the Animatable values here recomposes the icon on every animation frame.
            Text(
                text = "🛠️",
                fontSize = 72.sp,
                modifier = Modifier.graphicsLayer(
                    alpha = alpha.value,
                    rotationZ = rotation.value,
                    scaleX = scale.value,
                    scaleY = scale.value
                )
            )
            Text("Gestión de Taller", color = neonCyan, fontSize = 22.sp, fontWeight = FontWeight.Black, modifier = Modifier.graphicsLayer(alpha = alpha.value))
            Text("Órdenes, clientes y stock", color = textGray, fontSize = 12.sp, modifier = Modifier.graphicsLayer(alpha = alpha.value))
        }
    }
}

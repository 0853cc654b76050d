package com.example.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

// The lowerCamel spelling of each colour in Color.kt.
val slateDark = SlateDark
val slateCard = SlateCard
val neonCyan = NeonCyan
val neonPurple = NeonPurple
val neonGreen = NeonGreen
val primaryIndigo = PrimaryIndigo
val textWhite = TextWhite
val textGray = TextGray
val statusGreen = StatusGreen
val statusRed = StatusRed
val statusYellow = StatusYellow

@Composable
fun TechLogTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = NeonCyan,
            onPrimary = SlateDark,
            secondary = NeonPurple,
            background = SlateDark,
            onBackground = TextWhite,
            surface = SlateCard,
            onSurface = TextWhite,
            surfaceVariant = SlateCard,
            onSurfaceVariant = TextGray,
            outline = DarkBorder,
            error = StatusRed
        ),
        content = content
    )
}

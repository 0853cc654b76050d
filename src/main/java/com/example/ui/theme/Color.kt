package com.example.ui.theme

import androidx.compose.ui.graphics.Color

// Dark slate backgrounds with neon accents; each colour has one value, both spellings name it.
val SlateDark = Color(0xFF0F172A)
val SlateCard = Color(0xFF1E293B)
val DarkBorder = Color(0xFF334155)
val NeonCyan = Color(0xFF00FFCC)
val NeonPurple = Color(0xFF8A2BE2)
val NeonGreen = Color(0xFF4ADE80)
val PrimaryIndigo = Color(0xFF6366F1)
val TextWhite = Color(0xFFF8FAFC)
val TextGray = Color(0xFF94A3B8)
val StatusGreen = Color(0xFF22C55E)
val StatusRed = Color(0xFFEF4444)
val StatusYellow = Color(0xFFEAB308)
val ConfidenceHigh = Color(0xFF10B981)

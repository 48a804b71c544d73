package com.example.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Opaque ARGB values (alpha 0xFF) shared by both color schemes in Theme.kt.
 */
val ObsidianDark = Color(0xFF090A10)
val ObsidianCard = Color(0xFF141622)
val CinematicRed = Color(0xFFE50914)
val CrimsonRed = Color(0xFFB81D24)
val AccentAmber = Color(0xFFFF8C00)
val TextPrimary = Color(0xFFF5F5F7)
val TextSecondary = Color(0xFF9E9EAF)

val Purple80 = Color(0xFFD0BCFF)
val PurpleGrey80 = Color(0xFFCCC2DC)
val Pink80 = Color(0xFFEFB8C8)

val Purple40 = Color(0xFF6650a4)
val PurpleGrey40 = Color(0xFF625b71)
val Pink40 = Color(0xFF7D5260)

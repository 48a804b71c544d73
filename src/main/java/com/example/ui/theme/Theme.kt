/*
 * Builds two Material 3 color schemes from the shared palette and wraps the given content in
 * MaterialTheme with one of them. The darkTheme flag picks which, and it defaults to the system
 * setting.
 */
package com.example.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Red primary, amber tertiary and a near-black background, with light text on every background and
 * surface role.
 */
private val DarkColorScheme = darkColorScheme(
    primary = CinematicRed,
    onPrimary = Color.White,
    secondary = ObsidianCard,
    onSecondary = TextPrimary,
    tertiary = AccentAmber,
    background = ObsidianDark,
    onBackground = TextPrimary,
    surface = ObsidianCard,
    onSurface = TextPrimary,
    surfaceVariant = Color(0xFF1F2235),
    onSurfaceVariant = TextSecondary,
    surfaceContainer = ObsidianCard,
    surfaceContainerHigh = Color(0xFF1F2235)
)

/**
 * Assigns exactly the same values as DarkColorScheme, so flipping darkTheme changes no visible
 * color.
 */
private val LightColorScheme = lightColorScheme(
    primary = CinematicRed,
    onPrimary = Color.White,
    secondary = ObsidianCard,
    onSecondary = TextPrimary,
    tertiary = AccentAmber,
    background = ObsidianDark,
    onBackground = TextPrimary,
    surface = ObsidianCard,
    onSurface = TextPrimary,
    surfaceVariant = Color(0xFF1F2235),
    onSurfaceVariant = TextSecondary,
    surfaceContainer = ObsidianCard,
    surfaceContainerHigh = Color(0xFF1F2235)
)

@Composable
fun MyApplicationTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
    val colorScheme = if (darkTheme) {
        DarkColorScheme
    } else {
        LightColorScheme
    }

    // Passes the chosen scheme and Typography to every composable inside content.
    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content
    )
}

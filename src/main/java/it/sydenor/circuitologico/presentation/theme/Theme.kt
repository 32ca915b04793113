/*
 * Defines a fixed light Material 3 color scheme and a composable wrapper that applies it to
 * whatever content it wraps.
 */
package it.sydenor.circuitologico.presentation.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Only three roles are set; every other color role keeps the lightColorScheme defaults.
 */
private val LightColors: ColorScheme = lightColorScheme(
    primary = Color(0xFF111827),
    background = Color(0xFFFAFAFA),
    surface = Color.White,
)

@Composable
fun CircuitoTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = LightColors, content = content)
}

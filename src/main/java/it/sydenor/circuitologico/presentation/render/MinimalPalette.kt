/*
 * Fixed ARGB colours used when drawing the board, its cells, cables and text, plus the red used to
 * mark violating cells.
 */
package it.sydenor.circuitologico.presentation.render

import androidx.compose.ui.graphics.Color

internal object MinimalPalette {
    val Background = Color(0xFFFAFAFA)
    val GridLine = Color(0xFFE5E5E5)
    val Wall = Color(0xFF1F2937)
    val Cable = Color(0xFF111827)
    val FuseFill = Color.White
    val FuseStroke = Color(0xFF374151)
    val Endpoint = Color(0xFF111827)
    val EndpointText = Color.White
    val Switch = Color(0xFF4B5563)
    val Text = Color(0xFF111827)
    val Violation = Color(0xFFEF4444)
    /**
     * Same red as Violation with alpha 0x33 (51 of 255, about 20% opacity), so the highlight shows
     * the cell beneath.
     */
    val ViolationGlow = Color(0x33EF4444)
}

/*
 * Holds the grid size, one visual per cell and the cable skin.
 */
package it.sydenor.circuitologico.presentation.render

data class RenderModel(
    val width: Int,
    val height: Int,
    val cells: List<CellVisual>,
    val skin: CableSkin
)

package it.sydenor.circuitologico.presentation.render

import it.sydenor.circuitologico.domain.model.CellType
import it.sydenor.circuitologico.domain.model.Direction
import it.sydenor.circuitologico.domain.model.Position

/**
 * Stato visivo di una cella: posizione, tipo, direzioni attive, valore del
 * fusibile mostrato (null se assente) e flag di violazione.
 */
data class CellVisual(
    val position: Position,
    val type: CellType,
    val activeDirs: Set<Direction>,
    val displayedFuseValue: Int?,
    val violating: Boolean,
)

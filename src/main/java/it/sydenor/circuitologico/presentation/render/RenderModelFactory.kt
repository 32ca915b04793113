/*
 * Turns a level definition and the current board state into a RenderModel, making one CellVisual
 * per position in the order allPositions gives them and passing the skin through unchanged.
 */
package it.sydenor.circuitologico.presentation.render

import it.sydenor.circuitologico.domain.logic.BoardEngine
import it.sydenor.circuitologico.domain.logic.BoardState
import it.sydenor.circuitologico.domain.model.CellType
import it.sydenor.circuitologico.domain.model.LevelDefinition
import it.sydenor.circuitologico.domain.model.Position

class RenderModelFactory {
    fun build(
        def: LevelDefinition,
        engine: BoardEngine,
        state: BoardState,
        skin: CableSkin,
        violations: Set<Position> = emptySet(),
    ): RenderModel {
        val cells = def.allPositions().map { pos ->
            val type = def.cellAt(pos)
            CellVisual(
                position = pos,
                type = type,
                activeDirs = state.activeDirs(pos),
                displayedFuseValue = if (type is CellType.Fuse) engine.effectiveDegree(pos, state) else null,
                violating = pos in violations
            )
        }.toList()
        return RenderModel(def.width, def.height, cells, skin)
    }
}

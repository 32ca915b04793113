package it.sydenor.circuitologico.data

import it.sydenor.circuitologico.domain.logic.BoardState
import it.sydenor.circuitologico.domain.model.Direction
import it.sydenor.circuitologico.domain.model.Position
import kotlinx.serialization.Serializable

/**
 * Forma serializzabile della board.
 * Formato: lista di celle, ognuna con riga, colonna e nomi delle
 * direzioni collegate.
 */
@Serializable
data class BoardStateDto(val cells: List<CellEdgesDto>) {

    fun toDomain(): BoardState {
        // Duplicate row and column pairs keep the last cell, and an unknown direction name makes
        // valueOf throw IllegalArgumentException.
        val snapshot = cells.associate { cell ->
            Position(cell.row, cell.col) to cell.dirs.map { Direction.valueOf(it) }.toSet()
        }
        return BoardState.fromSnapshot(snapshot)
    }

    companion object {
        fun fromDomain(state: BoardState): BoardStateDto {
            val edges = state.snapshot()
            return BoardStateDto(
                cells = edges.map { (pos, dirs) ->
                    CellEdgesDto(
                        row = pos.row,
                        col = pos.col,
                        dirs = dirs.map { it.name },
                    )
                }
            )
        }
    }
}

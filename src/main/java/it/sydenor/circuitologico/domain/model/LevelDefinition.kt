/*
 * Holds a level grid where any position missing from specialCells reads as Empty, and isInside
 * limits positions to height rows and width columns.
 */
package it.sydenor.circuitologico.domain.model

data class LevelDefinition(
    val id: String,
    val width: Int,
    val height: Int,
    val specialCells: Map<Position, CellType>,
    val generator: Position,
    val load: Position,
    val optimalTimeMs: Long,
) {
    fun cellAt(pos: Position): CellType =
        specialCells[pos] ?: CellType.Empty

    fun isInside(pos: Position): Boolean =
        pos.row in 0 until height && pos.col in 0 until width

    fun allPositions(): Sequence<Position> = sequence {
        // Rows outer, columns inner: with width 2 this yields r=0,c=0, then r=0,c=1, then r=1,c=0.
        for (r in 0 until height) for (c in 0 until width) yield(Position(r, c))
    }
}

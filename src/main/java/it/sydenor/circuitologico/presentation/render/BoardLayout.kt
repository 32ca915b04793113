/*
 * Maps between grid positions and canvas pixels for square cells centered in the canvas. fit
 * chooses the cell size and origin, and cellOrigin, cellCenter and cellAt convert in either
 * direction from those values.
 */
package it.sydenor.circuitologico.presentation.render

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import it.sydenor.circuitologico.domain.model.Position
import kotlin.math.floor

data class BoardLayout(
    val cellSize: Float,
    val originX: Float,
    val originY: Float,
    val cols: Int,
    val rows: Int,
) {
    val boardWidth: Float get() = cellSize * cols
    val boardHeight: Float get() = cellSize * rows

    fun cellOrigin(p: Position): Offset = Offset(originX + p.col * cellSize, originY + p.row * cellSize)

    fun cellCenter(p: Position): Offset = Offset(
        originX + (p.col + 0.5f) * cellSize,
        originY + (p.row + 0.5f) * cellSize,
    )

    fun cellAt(o: Offset): Position? {
        // A zero cell size would make the division below meaningless, so no point maps to a cell.
        if (cellSize <= 0f) return null
        // floor so that points just left of or above the board map to -1, not 0
        val col = floor((o.x - originX) / cellSize).toInt()
        val row = floor((o.y - originY) / cellSize).toInt()
        if (row !in 0 until rows || col !in 0 until cols) return null
        return Position(row, col)
    }

    companion object {
        fun fit(canvasSize: Size, cols: Int, rows: Int): BoardLayout {
            // Taking the smaller fit keeps cells square, so a 1000×600 canvas with 10 columns and
            // 5 rows gives min(100, 120) = 100, originX 0 and originY (600 − 500) / 2 = 50.
            val cellSize = minOf(canvasSize.width / cols, canvasSize.height / rows)
            val originX = (canvasSize.width - cellSize * cols) / 2f
            val originY = (canvasSize.height - cellSize * rows) / 2f
            return BoardLayout(cellSize, originX, originY, cols, rows)
        }
    }
}

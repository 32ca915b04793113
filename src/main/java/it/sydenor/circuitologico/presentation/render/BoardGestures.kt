/*
 * Turns a drag across the board into edge toggles. Each gesture rebuilds a BoardLayout from the
 * current input size and remembers the last cell under the finger. When the finger reaches a
 * different cell in the same row or column, walkAxisAligned reports one step per cell crossed.
 * Diagonal moves report nothing but still update the remembered cell.
 */
package it.sydenor.circuitologico.presentation.render

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import it.sydenor.circuitologico.domain.model.Direction
import it.sydenor.circuitologico.domain.model.Position

fun Modifier.dragToggle(
    cols: Int,
    rows: Int,
    onToggle: (Position, Direction) -> Unit,
): Modifier = pointerInput(cols, rows, onToggle) {
    awaitEachGesture {
        val layout = BoardLayout.fit(Size(size.width.toFloat(), size.height.toFloat()), cols, rows)
        // requireUnconsumed = false lets a drag start even when another handler already consumed
        // the press.
        val down = awaitFirstDown(requireUnconsumed = false)
        var lastCell = layout.cellAt(down.position)
        do {
            val event = awaitPointerEvent(PointerEventPass.Main)
            val pointer = event.changes.firstOrNull() ?: break
            if (!pointer.pressed) break
            // Points off the board are skipped and lastCell is kept, so re-entering the board
            // links from the last cell that was inside it.
            val cell = layout.cellAt(pointer.position) ?: continue
            val last = lastCell
            if (last != null && last != cell) walkAxisAligned(last, cell, onToggle)
            lastCell = cell
        } while (true)
    }
}

private fun walkAxisAligned(from: Position, to: Position, onStep: (Position, Direction) -> Unit) {
    when {
        from.row == to.row && to.col > from.col -> {
            // Each step names the cell being left and the direction toward its neighbour, so going
            // from column 1 to column 3 reports (row, 1) RIGHT and then (row, 2) RIGHT.
            for (col in from.col until to.col) onStep(Position(from.row, col), Direction.RIGHT)
        }
        from.row == to.row && to.col < from.col -> {
            for (col in from.col downTo to.col + 1) onStep(Position(from.row, col), Direction.LEFT)
        }
        from.col == to.col && to.row > from.row -> {
            for (row in from.row until to.row) onStep(Position(row, from.col), Direction.DOWN)
        }
        from.col == to.col && to.row < from.row -> {
            for (row in from.row downTo to.row + 1) onStep(Position(row, from.col), Direction.UP)
        }
    }
}

package it.sydenor.circuitologico.presentation.render

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback

import it.sydenor.circuitologico.domain.model.Direction
import it.sydenor.circuitologico.domain.model.Position

/**
 * Vista base della board: disegna la scena del controller con [MinimalBoard] e
 * alterna i segmenti con il trascinamento, con feedback aptico a ogni alternanza.
 */
@Composable
fun GameBoard(controller: GameBoardController, modifier: Modifier = Modifier) {
    val def = controller.definition
    val cols = def.width
    val rows = def.height
    // Building the scene reads tick, so each successful toggle recomposes this view.
    val scene = controller.buildRenderModel()

    val haptic = LocalHapticFeedback.current
    // Remembered so that dragToggle gets a stable lambda, rebuilt only when the controller or
    // haptic source changes.
    val onToggle = remember(controller, haptic) {
        { from: Position, dir: Direction ->
            if (controller.toggleEdge(from, dir)) {
                haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
            }
        }
    }
    MinimalBoard(
        scene,
        modifier.dragToggle(cols, rows, onToggle),
    )
}

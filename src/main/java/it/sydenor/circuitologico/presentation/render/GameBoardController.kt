package it.sydenor.circuitologico.presentation.render

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import it.sydenor.circuitologico.data.BoardStateDto
import it.sydenor.circuitologico.data.LevelResult
import it.sydenor.circuitologico.domain.logic.BoardEngine
import it.sydenor.circuitologico.domain.logic.BoardState
import it.sydenor.circuitologico.domain.logic.SolutionValidator
import it.sydenor.circuitologico.domain.model.Direction
import it.sydenor.circuitologico.domain.model.LevelDefinition
import it.sydenor.circuitologico.domain.model.Position

/**
 * Stato della partita nella schermata gioco: il [BoardState] della board,
 * le violazioni evidenziate, l'uso dell'hint e le stelle a fine livello.
 * Condiviso tra la vista [GameBoard] (disegno + input) e l'host (hint, risultato).
 */
class GameBoardController(
    val definition: LevelDefinition,
    private val engine: BoardEngine = BoardEngine(definition),
    private val validator: SolutionValidator = SolutionValidator(),
    private val now: () -> Long = System::currentTimeMillis,
) {
    /**
     * The engine mutates this in place, so Compose cannot see the changes; tick stands in for
     * them.
     */
    private val boardState = BoardState.empty()

    /** Revisione per forzare la ricomposizione dopo una mutazione di [boardState]. */
    var tick by mutableIntStateOf(0)
        private set

    var violations: Set<Position> by mutableStateOf(emptySet())
        private set

    var hintUsed: Boolean by mutableStateOf(false)
        private set

    /**
     * Elapsed time counts from controller creation, not from the first move.
     */
    private val startMs = now()

    /** Alterna il segmento da [from] verso [dir]; true se la board è cambiata. */
    fun toggleEdge(from: Position, dir: Direction): Boolean {
        val toggled = engine.toggleEdge(boardState, from, dir)
        if (toggled) {
            // Una mossa nuova spegne l'evidenziatura precedente.
            if (violations.isNotEmpty()) violations = emptySet()
            // Bumped only when the engine reports a change, so a toggle that fails causes no
            // recomposition.
            tick++
        }
        return toggled
    }

    /** Posizioni della prima regola violata, vuoto se nessuna. */
    fun computeHintViolations(): Set<Position> =
        validator.firstViolation(definition, engine, boardState)?.violations?.toSet() ?: emptySet()

    /** Segna l'hint come usato ed evidenzia le violazioni date. */
    fun applyHint(violations: Set<Position>) {
        // Never reset: even an empty violation set costs the no-hint star.
        hintUsed = true
        this.violations = violations
        tick++
    }

    fun showHint() = applyHint(computeHintViolations())

    fun isSolved(): Boolean = validator.isSolved(definition, engine, boardState)

    fun elapsedMs(): Long = now() - startMs

    /** Scena di disegno corrente: la lettura del tick la invalida ad ogni mossa. */
    fun buildRenderModel(skin: CableSkin = CableSkin.ZEN_DEFAULT): RenderModel {
        // Read only to subscribe the caller to tick; without it the drawn board stays stale after
        // a move.
        tick
        return RenderModelFactory().build(definition, engine, boardState, skin, violations)
    }

    fun toResult(): LevelResult = LevelResult(
        levelId = definition.id,
        stars = computeStars(),
        timeElapsedMs = elapsedMs(),
        wasPure = !hintUsed,
        cableState = BoardStateDto.fromDomain(boardState),
        updatedAtEpochMs = now(),
    )

    // 1★ di base; +1★ entro optimalTimeMs; +1★ senza hint.
    private fun computeStars(): Int {
        var stars = 1
        // The range is 1..3. For example, over time with a hint gives 1, and on time without a
        // hint gives 3.
        if (elapsedMs() <= definition.optimalTimeMs) stars++
        if (!hintUsed) stars++
        return stars
    }
}

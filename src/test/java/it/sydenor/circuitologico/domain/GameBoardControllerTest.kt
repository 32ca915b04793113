/*
 * Runs GameBoardController on the plain JVM with its clock read from a field, so each test sets
 * elapsed time exactly and checks star loss, the hint highlight and what toResult carries.
 */
package it.sydenor.circuitologico.domain

import it.sydenor.circuitologico.domain.model.Direction.RIGHT
import it.sydenor.circuitologico.presentation.render.GameBoardController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** GameBoardController (presentation/render) on the plain JVM, with a fake clock. */
class GameBoardControllerTest {
    /**
     * The lambda in controller() reads this field on each call, so moving it forward also ages
     * controllers built earlier.
     */
    private var clock = 1_000L
    private val def = level(3, 1, p(0, 0), p(0, 2), optimalTimeMs = 10_000)
    private fun controller() = GameBoardController(def, now = { clock })

    @Test
    fun starsDropForAHintAndForOvertime() {
        val onTime = controller()
        clock += 10_000 // exactly the optimal time
        assertEquals(3, onTime.toResult().stars)
        val hinted = controller()
        hinted.showHint()
        // hinted is built and read at the same instant, 11 000 ms, so no time elapses and only the
        // hint costs the star.
        assertEquals(2, hinted.toResult().stars)
        val late = controller()
        // late was built at 11 000 ms, so the clock now reads 21 001 ms: 10 001 ms elapsed, one
        // past the optimum.
        clock += 10_001
        assertEquals(2, late.toResult().stars)
    }

    @Test
    fun hintHighlightsTheFirstViolatedRuleUntilTheNextMove() {
        val c = controller()
        c.showHint()
        assertTrue(c.hintUsed)
        assertEquals(setOf(p(0, 0), p(0, 2)), c.violations) // StaticDegreeRule on the empty board
        assertFalse(c.toggleEdge(p(0, 2), RIGHT))           // a refused move keeps the highlight
        assertEquals(setOf(p(0, 0), p(0, 2)), c.violations)
        // The first accepted move clears the highlight even though the board is not yet solved.
        assertTrue(c.toggleEdge(p(0, 0), RIGHT))
        assertTrue(c.violations.isEmpty())
    }

    @Test
    fun toResultCarriesLevelTimePurityAndCables() {
        val c = controller()
        c.toggleEdge(p(0, 0), RIGHT)
        c.toggleEdge(p(0, 1), RIGHT)
        clock += 4_321
        val result = c.toResult()
        assertTrue(c.isSolved())
        assertEquals(def.id, result.levelId)
        assertEquals(4_321L, result.timeElapsedMs)
        assertTrue(result.wasPure)
        assertEquals(wired(def, listOf(p(0, 0), p(0, 1), p(0, 2))).snapshot(), result.cableState.toDomain().snapshot())
        c.showHint()
        assertFalse(c.toResult().wasPure)
    }
}

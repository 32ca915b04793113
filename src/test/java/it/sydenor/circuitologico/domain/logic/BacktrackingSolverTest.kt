/*
 * Checks BacktrackingSolver on small boards: countSolutions stops once its limit is reached, so
 * with the default a 2 means at least two, and a deadline already past makes a big enough search
 * throw SolverTimeoutException.
 */
package it.sydenor.circuitologico.domain.logic

import it.sydenor.circuitologico.domain.bend
import it.sydenor.circuitologico.domain.level
import it.sydenor.circuitologico.domain.model.LevelDefinition
import it.sydenor.circuitologico.domain.p
import it.sydenor.circuitologico.domain.square
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class BacktrackingSolverTest {
    /**
     * Long.MAX_VALUE as the default deadline leaves a search unbounded in time.
     */
    private fun solver(def: LevelDefinition, deadlineNs: Long = Long.MAX_VALUE) =
        BacktrackingSolver(def, BoardEngine(def), deadlineNs = deadlineNs)

    @Test
    fun countSolutionsFindsTheUniqueRouteAndStopsAtTheLimit() {
        assertEquals(1, solver(bend()).countSolutions())
        assertTrue(solver(bend()).hasUniqueSolution())
        assertEquals(2, solver(square()).countSolutions())
        assertFalse(solver(square()).hasUniqueSolution())
        // an open 3x3 corner to corner has 12 simple routes; the default limit stops at 2
        val open = solver(level(3, 3, p(0, 0), p(2, 2)))
        assertEquals(2, open.countSolutions())
        assertEquals(12, open.countSolutions(limit = 100))
    }

    @Test
    fun deadlineInThePastThrowsOnceTheSearchIsLargeEnough() {
        val open = level(5, 5, p(0, 0), p(4, 4))
        // The deadline is one nanosecond past; an open 5x5 with no solution limit gives a search
        // large enough for the expected throw.
        val late = solver(open, deadlineNs = System.nanoTime() - 1)
        assertThrows(SolverTimeoutException::class.java) { late.countSolutions(limit = Int.MAX_VALUE) }
    }
}

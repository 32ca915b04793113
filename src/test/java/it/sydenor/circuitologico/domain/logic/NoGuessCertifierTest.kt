/*
 * Checks the three outcomes of NoGuessCertifier.certify: a board solved by deduction alone is
 * CERTIFIED, one that needs a choice is STALLED, one that cannot be met is CONTRADICTION.
 */
package it.sydenor.circuitologico.domain.logic

import it.sydenor.circuitologico.domain.bend
import it.sydenor.circuitologico.domain.level
import it.sydenor.circuitologico.domain.logic.NoGuessCertifier.Outcome
import it.sydenor.circuitologico.domain.model.CellType
import it.sydenor.circuitologico.domain.p
import it.sydenor.circuitologico.domain.square
import org.junit.Assert.assertEquals
import org.junit.Test

class NoGuessCertifierTest {
    private val certifier = NoGuessCertifier()

    @Test
    fun forcedBoardIsCertifiedAndAmbiguousBoardStalls() {
        assertEquals(Outcome.CERTIFIED, certifier.certify(bend()))
        // square() has two equal routes, so nothing singles out one of them.
        assertEquals(Outcome.STALLED, certifier.certify(square()))
    }

    @Test
    fun unmeetableFuseAndEdgelessBoardAreContradictions() {
        // a Fuse(4) with only two neighbours
        val fuse4 = level(3, 1, p(0, 0), p(0, 2), p(0, 1) to CellType.Fuse(4))
        assertEquals(Outcome.CONTRADICTION, certifier.certify(fuse4))
        // A wall in the only middle cell leaves G and C with no cable at all.
        val walled = level(3, 1, p(0, 0), p(0, 2), p(0, 1) to CellType.Wall)
        assertEquals(Outcome.CONTRADICTION, certifier.certify(walled))
    }
}

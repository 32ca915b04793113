/*
 * Checks DifficultyEstimator: analyze() tells a board whose every edge is forced from one that
 * leaves a choice, and rawScore() turns a level and a Report into a whole score of at least 1.
 */
package it.sydenor.circuitologico.domain.logic

import it.sydenor.circuitologico.domain.level
import it.sydenor.circuitologico.domain.line
import it.sydenor.circuitologico.domain.model.CellType
import it.sydenor.circuitologico.domain.p
import it.sydenor.circuitologico.domain.square
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class DifficultyEstimatorTest {
    private val estimator = DifficultyEstimator()

    @Test
    fun analyzeTellsForcedBoardsFromAmbiguousOnes() {
        val forced = estimator.analyze(line())
        assertTrue(forced.fullyForced)
        assertEquals(1.0, forced.forcedEdgeRatio, 0.0)
        // line() has two possible cables, G-(0,1) and (0,1)-C, both forced.
        assertEquals(2, forced.totalEdges)
        assertTrue(forced.propagationDepth >= 1)
        val open = estimator.analyze(square())
        assertFalse(open.fullyForced)
        assertTrue(open.forcedEdgeRatio < 1.0)
    }

    @Test
    fun rawScoreFollowsTheFormulaAndIsAtLeastOne() {
        // 5x5, depth 3, ratio 0.8, 2 fuses: 12.5 + 18 + 8 + 2 = 40.5 -> 40
        val def = level(5, 5, p(0, 0), p(4, 4), p(1, 1) to CellType.Fuse(2), p(3, 3) to CellType.Fuse(3))
        // 40 is the edge count of an open 5x5: 5 rows of 4 horizontal plus 5 columns of 4
        // vertical.
        assertEquals(40, estimator.rawScore(def, DifficultyEstimator.Report(false, 3, 0.8, 40)))
        // 1x1, nothing uncertain: 0.5 truncates to 0, raised to 1
        val tiny = level(1, 1, p(0, 0), p(0, 0))
        assertEquals(1, estimator.rawScore(tiny, DifficultyEstimator.Report(true, 0, 1.0, 0)))
    }
}

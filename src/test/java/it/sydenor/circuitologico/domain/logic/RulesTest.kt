/*
 * Tests the three BoardRules one at a time and SolutionValidator, which returns the first failing
 * rule in the order StaticDegree, FuseDegree, Connectivity. A local extension turns check() into
 * the list of violating positions, so results compare as lists, order included, and loopBoard
 * supplies the orphan cases.
 */
package it.sydenor.circuitologico.domain.logic

import it.sydenor.circuitologico.domain.level
import it.sydenor.circuitologico.domain.line
import it.sydenor.circuitologico.domain.model.CellType
import it.sydenor.circuitologico.domain.model.Direction.DOWN
import it.sydenor.circuitologico.domain.model.Direction.LEFT
import it.sydenor.circuitologico.domain.model.Direction.RIGHT
import it.sydenor.circuitologico.domain.model.Direction.UP
import it.sydenor.circuitologico.domain.model.LevelDefinition
import it.sydenor.circuitologico.domain.model.Position
import it.sydenor.circuitologico.domain.p
import it.sydenor.circuitologico.domain.wired
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class RulesTest {
    /**
     * Builds a fresh BoardEngine on each call, so a rule always sees the definition it is given.
     */
    private fun BoardRule.violations(def: LevelDefinition, state: BoardState): List<Position> =
        check(def, BoardEngine(def), state).violations

    /** 3x3, G(0,0), C(0,2); route over (0,1), and a closed loop in the bottom-left 2x2. */
    private val loopBoard = level(3, 3, p(0, 0), p(0, 2))
    private val route = listOf(p(0, 0), p(0, 1), p(0, 2))
    /**
     * Ends back on (1,0), so wired() lays four cables and closes the ring.
     */
    private val loop = listOf(p(1, 0), p(1, 1), p(2, 1), p(2, 0), p(1, 0))

    @Test
    fun staticDegreeFlagsUnwiredEndpointsAndDeadEndEmptyCells() {
        val def = line()
        // On the empty board only G and C are flagged; the empty cell (0,1) at degree 0 passes.
        assertEquals(listOf(p(0, 0), p(0, 2)), StaticDegreeRule().violations(def, BoardState.empty()))
        // G-(0,1) only: the empty cell has degree 1 and C is still unwired
        val half = wired(def, listOf(p(0, 0), p(0, 1)))
        assertEquals(listOf(p(0, 1), p(0, 2)), StaticDegreeRule().violations(def, half))
        // The full route gives G and C degree 1 and (0,1) degree 2, all accepted.
        assertTrue(StaticDegreeRule().violations(def, wired(def, route)).isEmpty())
    }

    @Test
    fun fuseDegreeNeedsTheExactTargetButTargetOneAlsoAcceptsZero() {
        val t = p(1, 1)
        val one = p(0, 2)
        // t sits in the centre with four neighbours; one is a corner at (0,2) with two.
        val def = level(3, 3, p(0, 0), p(2, 2), t to CellType.Fuse(3), one to CellType.Fuse(1))
        val engine = BoardEngine(def)
        val state = BoardState.empty()
        val rule = FuseDegreeRule()
        assertEquals(listOf(t), rule.violations(def, state)) // Fuse(1) at degree 0 passes
        engine.toggleEdge(state, t, UP)
        engine.toggleEdge(state, t, LEFT)
        assertEquals(listOf(t), rule.violations(def, state)) // degree 2 of 3
        engine.toggleEdge(state, t, RIGHT)
        engine.toggleEdge(state, one, LEFT)
        assertTrue(rule.violations(def, state).isEmpty())    // 3 of 3, Fuse(1) at 1
        engine.toggleEdge(state, one, DOWN)
        assertEquals(listOf(one), rule.violations(def, state)) // Fuse(1) at degree 2
    }

    @Test
    fun connectivityReportsGeneratorThenLoadThenOrphans() {
        val rule = ConnectivityRule()
        // An empty board is reported at the generator alone, although the load is unconnected too.
        assertEquals(listOf(p(0, 0)), rule.violations(loopBoard, BoardState.empty()))
        // load unreachable: reported alone although the loop is orphaned too
        val cut = wired(loopBoard, listOf(p(0, 0), p(0, 1)), loop)
        assertEquals(listOf(p(0, 2)), rule.violations(loopBoard, cut))
        val orphans = wired(loopBoard, route, loop)
        assertEquals(loop.toSet(), rule.violations(loopBoard, orphans).toSet())
        // The loop has four cells, so a count of 4 beside the set check means each orphan is
        // listed once, in any order.
        assertEquals(4, rule.violations(loopBoard, orphans).size)
        // With the route alone every cable lies on the G-C path, so the rule is satisfied.
        assertTrue(rule.check(loopBoard, BoardEngine(loopBoard), wired(loopBoard, route)).isSatisfied)
    }

    @Test
    fun validatorReportsTheFirstViolatedRuleInOrder() {
        // G(0,0) Fuse(2)(0,1) Fuse(2)(0,2) C(0,3)
        val def = level(4, 1, p(0, 0), p(0, 3), p(0, 1) to CellType.Fuse(2), p(0, 2) to CellType.Fuse(2))
        val engine = BoardEngine(def)
        val validator = SolutionValidator()
        // all three rules fail on the empty board: StaticDegree wins
        assertEquals(listOf(p(0, 0), p(0, 3)), validator.firstViolation(def, engine, BoardState.empty())?.violations)
        // middle cable missing: FuseDegree and Connectivity fail, FuseDegree wins
        val gap = wired(def, listOf(p(0, 0), p(0, 1)), listOf(p(0, 2), p(0, 3)))
        // Each fuse has one cable of its two, while G and C have degree 1 each, so StaticDegree
        // passes.
        assertEquals(listOf(p(0, 1), p(0, 2)), validator.firstViolation(def, engine, gap)?.violations)
        assertFalse(validator.isSolved(def, engine, gap))
        // only Connectivity fails
        val orphans = wired(loopBoard, route, loop)
        // On loopBoard every wired cell has the degree StaticDegree wants and there are no fuses,
        // so only Connectivity fails.
        val onlyOrphans = validator.firstViolation(loopBoard, BoardEngine(loopBoard), orphans)
        assertEquals(loop.toSet(), onlyOrphans?.violations?.toSet())
        val solved = wired(def, listOf(p(0, 0), p(0, 1), p(0, 2), p(0, 3)))
        assertNull(validator.firstViolation(def, engine, solved))
        assertTrue(validator.isSolved(def, engine, solved))
    }
}

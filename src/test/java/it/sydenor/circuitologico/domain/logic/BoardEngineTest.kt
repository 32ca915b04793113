/*
 * Exercises BoardEngine: toggleEdge writes both ends of a cable and drops cells left with no edge,
 * refuses walls and positions outside the grid, cycleValue and reverseBase undo each other over
 * 1..4, and a linked Switch lowers a Fuse's effective degree.
 */
package it.sydenor.circuitologico.domain.logic

import it.sydenor.circuitologico.domain.level
import it.sydenor.circuitologico.domain.model.CellType
import it.sydenor.circuitologico.domain.model.Direction.DOWN
import it.sydenor.circuitologico.domain.model.Direction.LEFT
import it.sydenor.circuitologico.domain.model.Direction.RIGHT
import it.sydenor.circuitologico.domain.model.Direction.UP
import it.sydenor.circuitologico.domain.p
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class BoardEngineTest {
    // G(0,0) C(0,1) / wall(1,0) empty(1,1)
    private val def = level(2, 2, p(0, 0), p(0, 1), p(1, 0) to CellType.Wall)
    private val engine = BoardEngine(def)

    @Test
    fun toggleEdgeOnThenOffIsSymmetricAndDropsEmptyEntries() {
        val state = BoardState.empty()
        assertTrue(engine.toggleEdge(state, p(0, 0), RIGHT))
        assertEquals(mapOf(p(0, 0) to setOf(RIGHT), p(0, 1) to setOf(LEFT)), state.snapshot())
        // Adds a second cable at (0,1), down to (1,1), so (0,1) holds two edges before the next
        // toggle.
        assertTrue(engine.toggleEdge(state, p(0, 1), DOWN))
        // switched off from the other end: (0,0) loses its only edge, (0,1) keeps DOWN
        assertTrue(engine.toggleEdge(state, p(0, 1), LEFT))
        assertEquals(mapOf(p(0, 1) to setOf(DOWN), p(1, 1) to setOf(UP)), state.snapshot())
        assertTrue(engine.toggleEdge(state, p(1, 1), UP))
        // Removing the last cable leaves an empty map, not cells holding empty sets.
        assertTrue(state.snapshot().isEmpty())
    }

    @Test
    fun wallsAndCellsOutsideTheGridRefuseTheToggle() {
        val state = BoardState.empty()
        assertFalse(engine.toggleEdge(state, p(0, 0), DOWN))  // into the wall
        assertFalse(engine.toggleEdge(state, p(1, 0), RIGHT)) // out of the wall
        assertFalse(engine.toggleEdge(state, p(0, 0), UP))    // neighbour outside
        assertFalse(engine.toggleEdge(state, p(0, 2), LEFT))  // origin outside
        // Refused calls leave the state untouched.
        assertTrue(state.snapshot().isEmpty())
    }

    @Test
    fun cycleValueAndReverseBaseAreInverseForAnyCycleCount() {
        assertEquals(3, BoardEngine.cycleValue(2, 3))  // 2 -> 1 -> 4 -> 3
        // Undoes the line above by stepping the other way: 3 -> 4 -> 1 -> 2.
        assertEquals(2, BoardEngine.reverseBase(3, 3))
        assertEquals(4, BoardEngine.cycleValue(1, 1))  // wraps below 1
        assertEquals(1, BoardEngine.cycleValue(4, -1)) // a negative count steps forward
        // Counts from -6 to 6 span more than a full turn of four in both directions, so wrapping
        // is tested past one lap.
        for (target in 1..4) for (cycles in -6..6) {
            val base = BoardEngine.reverseBase(target, cycles)
            assertTrue("base $base", base in 1..4)
            assertEquals("target $target cycles $cycles", target, BoardEngine.cycleValue(base, cycles))
        }
    }

    @Test
    fun linkedSwitchStepsTheFuseBackOncePerTwoActiveEdges() {
        val fuse = p(0, 1)
        val sw = p(1, 1)
        val def = level(3, 2, p(0, 0), p(0, 2), fuse to CellType.Fuse(3), sw to CellType.Switch(fuse))
        val engine = BoardEngine(def)
        val state = BoardState.empty()
        // With nothing wired at the switch, the fuse keeps its full value 3.
        assertEquals(3, engine.effectiveDegree(fuse, state))
        engine.toggleEdge(state, sw, LEFT)
        assertEquals(3, engine.effectiveDegree(fuse, state)) // one edge: no step yet
        // Two active edges at the switch: one step back, 3 to 2.
        engine.toggleEdge(state, sw, RIGHT)
        assertEquals(2, engine.effectiveDegree(fuse, state))
        // Asked for the switch cell instead of a fuse, effectiveDegree throws
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { engine.effectiveDegree(sw, state) }
    }
}

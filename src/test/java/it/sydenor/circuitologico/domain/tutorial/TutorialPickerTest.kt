/*
 * Checks TutorialPicker: pickForLevel returns the first unseen key that the level calls for, in a
 * fixed priority order, and pickForHint offers SOFT_HINT until it is seen.
 */
package it.sydenor.circuitologico.domain.tutorial

import it.sydenor.circuitologico.domain.level
import it.sydenor.circuitologico.domain.model.CellType
import it.sydenor.circuitologico.domain.p
import it.sydenor.circuitologico.domain.tutorial.TutorialKey.FIRST_DRAG
import it.sydenor.circuitologico.domain.tutorial.TutorialKey.FUSE_CROSS
import it.sydenor.circuitologico.domain.tutorial.TutorialKey.FUSE_T
import it.sydenor.circuitologico.domain.tutorial.TutorialKey.SOFT_HINT
import it.sydenor.circuitologico.domain.tutorial.TutorialKey.SWITCH
import it.sydenor.circuitologico.domain.tutorial.TutorialKey.WALL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class TutorialPickerTest {
    @Test
    fun pickForLevelFollowsThePriorityOrderAndSkipsSeenKeys() {
        // A 4x2 board with a switch, a Fuse(4), a Fuse(3) and a wall; marking each answer seen in
        // turn walks all five keys in order.
        val def = level(
            4, 2, p(0, 0), p(1, 3),
            p(0, 1) to CellType.Switch(p(1, 1)),
            p(0, 2) to CellType.Fuse(4),
            p(1, 1) to CellType.Fuse(3),
            p(1, 2) to CellType.Wall,
        )
        val seen = mutableSetOf<TutorialKey>()
        for (expected in listOf(FIRST_DRAG, WALL, FUSE_T, FUSE_CROSS, SWITCH)) {
            assertEquals(expected, TutorialPicker.pickForLevel(def, seen))
            seen += expected
        }
        // With all five seen, nothing is left to show.
        assertNull(TutorialPicker.pickForLevel(def, seen))
        // a plain level only ever offers FIRST_DRAG; Fuse(2) triggers nothing
        val plain = level(3, 1, p(0, 0), p(0, 2), p(0, 1) to CellType.Fuse(2))
        // WALL is marked seen but does not apply here; FIRST_DRAG still comes first.
        assertEquals(FIRST_DRAG, TutorialPicker.pickForLevel(plain, setOf(WALL)))
        assertNull(TutorialPicker.pickForLevel(plain, setOf(FIRST_DRAG)))
    }

    @Test
    fun pickForHintOffersSoftHintOnce() {
        // Other seen keys, here FIRST_DRAG, do not hold the hint tutorial back.
        assertEquals(SOFT_HINT, TutorialPicker.pickForHint(setOf(FIRST_DRAG)))
        assertNull(TutorialPicker.pickForHint(setOf(SOFT_HINT)))
    }
}

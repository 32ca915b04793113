/*
 * Tests LevelGenerator against the rest of the domain logic: a level from seed 7 must sit in its
 * band's difficulty range, have its endpoints on distinct corners, one solution, a no-guess
 * certificate and be reproducible; batchSafeConfig must lighten only MASTER, and forLevel must map
 * 1..100 onto bands.
 */
package it.sydenor.circuitologico.domain.logic

import it.sydenor.circuitologico.domain.model.CellType
import it.sydenor.circuitologico.domain.p
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class LevelGeneratorTest {
    @Test
    fun apprendistaLevelIsUniqueCertifiedInBandAndDeterministic() {
        val config = GenerationConfig.forBand(DifficultyBand.APPRENDISTA)
        // checkNotNull shows generatePersistent can return null; a null for seed 7 fails the test
        // with this message.
        val level = checkNotNull(LevelGenerator(config).generatePersistent(7L)) { "no level for seed 7" }
        val def = level.definition
        assertTrue("difficulty ${level.difficulty}", level.difficulty in 1..20)
        // Destructures a Pair: lastRow is height-1 and lastCol is width-1.
        val (lastRow, lastCol) = config.height - 1 to config.width - 1
        val corners = setOf(p(0, 0), p(0, lastCol), p(lastRow, 0), p(lastRow, lastCol))
        assertTrue(def.generator in corners && def.load in corners)
        assertNotEquals(def.generator, def.load)
        assertEquals(CellType.Generator, def.specialCells[def.generator])
        assertEquals(CellType.Load, def.specialCells[def.load])
        assertEquals(1, BacktrackingSolver(def, BoardEngine(def)).countSolutions())
        assertEquals(NoGuessCertifier.Outcome.CERTIFIED, NoGuessCertifier().certify(def))
        assertEquals(level, LevelGenerator(config).generatePersistent(7L))
    }

    @Test
    fun batchSafeConfigLightensMasterOnly() {
        // the stock MASTER config has no crossings or switches already, so give it some
        val master = GenerationConfig.forBand(DifficultyBand.MASTER).copy(crossProbability = 0.1, maxSwitches = 2)
        val safe = LevelGenerator(master).batchSafeConfig()
        // Expected: spur probability scaled by 0.85, crossings and switches off, every other field
        // unchanged.
        assertEquals(
            master.copy(spurProbability = master.spurProbability * 0.85, crossProbability = 0.0, maxSwitches = 0),
            safe,
        )
        val apprendista = GenerationConfig.forBand(DifficultyBand.APPRENDISTA)
        // assertSame: APPRENDISTA gets back the very same config object, not an equal copy.
        assertSame(apprendista, LevelGenerator(apprendista).batchSafeConfig())
    }

    @Test
    fun forLevelMapsBandEdgesAndRejectsOutOfRange() {
        assertEquals(DifficultyBand.APPRENDISTA, DifficultyBand.forLevel(1))
        assertEquals(DifficultyBand.APPRENDISTA, DifficultyBand.forLevel(20))
        assertEquals(DifficultyBand.SPECIALISTA, DifficultyBand.forLevel(21))
        assertEquals(DifficultyBand.CYBER_ORACLE, DifficultyBand.forLevel(100))
        // Numbers outside 1..100 match no band and throw NoSuchElementException.
        assertThrows(NoSuchElementException::class.java) { DifficultyBand.forLevel(0) }
        assertThrows(NoSuchElementException::class.java) { DifficultyBand.forLevel(101) }
    }
}

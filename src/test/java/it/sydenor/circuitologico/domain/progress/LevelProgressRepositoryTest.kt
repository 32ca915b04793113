/*
 * Checks that InMemoryLevelProgressRepository.mark keeps one best completion per level: more stars
 * first, then, among equal stars, the shorter time.
 */
package it.sydenor.circuitologico.domain.progress

import it.sydenor.circuitologico.data.local.InMemoryLevelProgressRepository
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Test

class LevelProgressRepositoryTest {
    /**
     * A completion of level 1, pure exactly at 3 stars and stamped with its own time, so equal
     * arguments give equal objects.
     */
    private fun run(stars: Int, timeMs: Long) =
        LevelCompletion(1, stars, timeMs, wasPure = stars == 3, completedAtEpochMs = timeMs)

    @Test
    fun markKeepsTheBestRun() = runTest {
        val repo = InMemoryLevelProgressRepository()
        repo.mark(run(2, 50_000))
        repo.mark(run(3, 60_000)) // more stars wins even when slower
        assertEquals(run(3, 60_000), repo.get(1))
        repo.mark(run(3, 40_000)) // equal stars: shorter time wins
        assertEquals(run(3, 40_000), repo.get(1))
        repo.mark(run(3, 45_000)) // equal stars, slower: kept out
        repo.mark(run(2, 10_000)) // fewer stars never replace
        assertEquals(run(3, 40_000), repo.get(1))
    }
}

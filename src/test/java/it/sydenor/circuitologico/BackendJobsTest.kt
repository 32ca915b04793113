package it.sydenor.circuitologico

import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.hilt.navigation.compose.hiltViewModel
import com.google.android.gms.games.PlayGames
import it.sydenor.circuitologico.data.BoardStateDto
import it.sydenor.circuitologico.data.LevelResult
import it.sydenor.circuitologico.data.ScoreSubmissionDto
import it.sydenor.circuitologico.data.network.GpgManager
import it.sydenor.circuitologico.data.offline.PendingSyncDao
import it.sydenor.circuitologico.data.offline.PendingSyncEntity
import it.sydenor.circuitologico.domain.logic.BoardEngine
import it.sydenor.circuitologico.domain.logic.BoardState
import it.sydenor.circuitologico.domain.logic.SolutionValidator
import it.sydenor.circuitologico.domain.repository.GameRepository
import it.sydenor.circuitologico.presentation.LeaderboardScreen
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Jobs 7-11 through the app's own repository, Play Games manager and Room queue. */
@RunWith(RobolectricTestRunner::class)
class BackendJobsTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val game get() = appSingleton<GameRepository>()
    private val gpg get() = appSingleton<GpgManager>()
    private val queue get() = appSingleton<PendingSyncDao>()

    private fun result(levelId: String, stars: Int = 3) =
        LevelResult(levelId, stars, 9_000, true, BoardStateDto(emptyList()), 1L)

    @After
    fun tearDown() = resetPlayGames()

    @Test
    fun failedSubmissionIsQueuedAndFlushedOnceServerIsUp() = runBlocking {
        assertTrue(game.submitProgress(result("level-3")).isFailure)
        assertEquals(1, queue.count())
        // still down: nothing sent, the attempt is counted
        assertEquals(0, game.flushPendingSyncs().getOrThrow())
        assertEquals(1, queue.all().single().attempts)
        startBackend().use {
            assertEquals(1, game.flushPendingSyncs().getOrThrow())
            assertEquals(0, queue.count())
            val entry = game.leaderboard().getOrThrow().single()
            assertEquals(PlayGames.LOCAL_PLAYER_ID to 3, entry.displayName to entry.totalStars)
        }
        // the cloud save was made before the backend failed
        assertEquals(3, gpg.cloudLoad("level-3").getOrThrow()!!.stars)
    }

    @Test
    fun queueReplacesPerLevelAndCountsAttemptsPerRow() = runBlocking {
        val score = ScoreSubmissionDto("p1", "level-1", 9_000, 2, true)
        queue.enqueue(PendingSyncEntity.from(score, now = 1))
        queue.enqueue(PendingSyncEntity.from(score.copy(levelId = "level-2"), now = 2))
        queue.markAttempt("p1", "level-1")
        queue.markAttempt("p1", "level-1")
        assertEquals(listOf(2, 0), queue.all().map { it.attempts })
        // the same (user, level) again: one row, attempts reset, moved last
        queue.enqueue(PendingSyncEntity.from(score.copy(starsEarned = 3), now = 3))
        assertEquals(listOf("level-2" to 0, "level-1" to 0), queue.all().map { it.levelId to it.attempts })
        assertEquals(3, queue.all().last().toSubmission().starsEarned)
    }

    @Test
    fun refusedSignInNeverReachesBackend() = runBlocking {
        PlayGames.refuseSignIn = true
        startBackend().use {
            assertEquals("Sign-in Play Games negato", game.signIn().exceptionOrNull()?.message)
            assertTrue(game.submitProgress(result("level-4")).isFailure)
            assertEquals(0, queue.count())
            assertTrue(game.leaderboard().getOrThrow().isEmpty())
        }
    }

    @Test
    fun leaderboardScreenListsEntries(): Unit = startBackend().use {
        runBlocking { game.submitProgress(result("level-5", stars = 2)).getOrThrow() }
        rule.activity.setContent { LeaderboardScreen(vm = hiltViewModel(), onBack = {}) }
        rule.waitForText("#1  ${PlayGames.LOCAL_PLAYER_ID}  —  2★  9000ms")
        rule.onNodeWithText("Indietro").assertExists()
    }

    @Test
    fun leaderboardScreenShowsError() {
        rule.activity.setContent { LeaderboardScreen(vm = hiltViewModel(), onBack = {}) }
        rule.waitForText("Connection refused")
    }

    @Test
    fun dailyChallengeIsAPlayableLevel() = startBackend().use {
        val level = runBlocking { game.dailyChallenge() }.getOrThrow()
        assertTrue(level.id.matches(Regex("level-\\d+")))
        val validator = SolutionValidator()
        assertFalse(validator.isSolved(level, BoardEngine(level), BoardState.empty()))
    }

    @Test
    fun cloudLoadOfANeverSavedLevelIsNull() = runBlocking {
        assertNull(gpg.cloudLoad("never-saved-${System.nanoTime()}").getOrThrow())
    }
}

package it.sydenor.circuitologico

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.doubleClick
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import it.sydenor.circuitologico.data.network.GpgManager
import it.sydenor.circuitologico.domain.repository.GameRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Jobs 3-7 from the app's start: play level 1, the win dialog, tutorials, progress, score. */
@RunWith(RobolectricTestRunner::class)
class GameFlowTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = resetPlayGames()

    @Test
    fun solvingShowsWinDialogThenGridShowsStarsAndPreview() = startBackend().use {
        rule.openLevel(1)
        rule.solveLevel1()
        rule.waitForText("Completato!")
        rule.onNodeWithText("Torna ai livelli").performClick()
        rule.waitForText("Livelli")
        // best run kept and shown: check mark and (no hint) at least two stars
        rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription("Completato").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("★★", substring = true).assertExists()
        // double tap: preview sheet of a solved level
        rule.onNodeWithText("1").performTouchInput { doubleClick() }
        rule.waitForText("Livello 1  •  APPRENDISTA")
        rule.onNodeWithText("Rigioca").performClick()
        rule.waitForText("Livello 1", substring = true)
        // score submitted on solve, off the main thread: backend, after the cloud save
        fun board() = runBlocking { appSingleton<GameRepository>().leaderboard() }.getOrThrow()
        rule.waitUntil(10_000) { board().isNotEmpty() }
        val saved = runBlocking { appSingleton<GpgManager>().cloudLoad("level-1") }.getOrThrow()
        assertEquals("level-1", saved!!.levelId)
        val board = board()
        assertEquals(saved.stars, board.single().totalStars)
    }

    @Test
    fun hintCostsPurityAndTutorialsShowOnce() {
        rule.openLevel(1)
        rule.onNodeWithText("Mostra Hint").performClick()
        rule.waitForText("Il pulsante Hint")
        rule.onNodeWithText("Ho capito").performClick()
        rule.waitForText("Hint (purezza persa)")
        rule.onNodeWithText("Hint (purezza persa)").performClick()
        rule.waitForIdle()
        rule.onAllNodesWithText("Il pulsante Hint").assertCountEquals(0)
        rule.solveLevel1()
        rule.waitForText("Completato!")
        rule.onNodeWithText("Purezza: persa (hint usato)").assertExists()
        rule.onNodeWithText("Prossimo livello").performClick()
        // level 2: the first-time sheet is not shown again; the walls sheet is new
        rule.waitForText("Livello 2", substring = true)
        rule.waitForText("I muri")
        rule.onAllNodesWithText("Come si gioca").assertCountEquals(0)
        assertTrue(rule.onAllNodesWithText("Completato!").fetchSemanticsNodes().isEmpty())
    }
}

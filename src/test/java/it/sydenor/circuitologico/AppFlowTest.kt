package it.sydenor.circuitologico

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.google.android.gms.games.PlayGames
import it.sydenor.circuitologico.data.network.GpgManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Jobs 1 and 2: the app starts to the home screen; "Gioca" signs in and opens the level grid. */
@RunWith(RobolectricTestRunner::class)
class AppFlowTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = resetPlayGames()

    @Test
    fun startShowsHome() {
        rule.onNodeWithText("Circuito Logico").assertIsDisplayed()
        rule.onNodeWithText("Tecnico del futuro").assertIsDisplayed()
        rule.onNodeWithContentDescription("Circuito Logico").assertIsDisplayed()
        rule.onNodeWithText("Gioca").assertIsEnabled()
        rule.onNodeWithText("Classifica (in arrivo)").assertIsNotEnabled()
    }

    private fun giocaOpensLevels(message: String) {
        rule.mainClock.autoAdvance = false
        rule.onNodeWithText("Gioca").performClick()
        rule.waitUntil(10_000) {
            rule.mainClock.advanceTimeByFrame()
            rule.onAllNodesWithText(message).fetchSemanticsNodes().isNotEmpty()
        }
        rule.mainClock.autoAdvance = true
        rule.waitForText("Livelli")
        rule.waitForText("1") // the levels load off the main thread, after the top bar shows
        assertEquals(20, (1..20).count { rule.onAllNodesWithText("$it").fetchSemanticsNodes().isNotEmpty() })
    }

    @Test
    fun giocaSignsInToBackendThenOpensLevels() = startBackend().use {
        giocaOpensLevels("Pronto — Play Games collegato")
        assertNotNull(appSingleton<GpgManager>().cachedToken())
    }

    @Test
    fun giocaWithSignInRefusedStillOpensLevels() = startBackend().use {
        PlayGames.refuseSignIn = true
        giocaOpensLevels("Accedi a Play Games per classifica e sync")
        assertNull(appSingleton<GpgManager>().cachedToken())
    }

    @Test
    fun giocaWithServerDownShowsErrorAndOpensLevels() {
        giocaOpensLevels("Connection refused")
        assertNull(appSingleton<GpgManager>().cachedToken())
    }
}

package it.sydenor.circuitologico

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import com.google.android.gms.games.PlayGames
import dagger.hilt.internal.GeneratedComponentManagerHolder
import it.sydenor.circuitologico.domain.model.Position
import it.sydenor.circuitologico.server.BackendStandIn
import java.net.URL
import javax.inject.Provider
import org.robolectric.RuntimeEnvironment

typealias AppRule = AndroidComposeTestRule<*, MainActivity>

/** The app's own singleton of type T, taken from its Hilt component. */
inline fun <reified T> appSingleton(): T {
    val component = (RuntimeEnvironment.getApplication() as GeneratedComponentManagerHolder).generatedComponent()
    return component.javaClass.declaredFields
        .filter { Provider::class.java.isAssignableFrom(it.type) }
        .map { it.isAccessible = true; (it.get(component) as Provider<*>).get() }
        .filterIsInstance<T>().first()
}

/** The backend stand-in on the port the app is configured for. */
fun startBackend() = BackendStandIn(URL(RuntimeEnvironment.getApplication().getString(R.string.backend_base_url)).port)

fun AppRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

/** Home → "Gioca" → level grid → level [n], its first tutorial dismissed if one shows. */
fun AppRule.openLevel(n: Int, tutorial: String? = "Come si gioca") {
    waitForText("Gioca")
    onNodeWithText("Gioca").performClick()
    waitForText("Livelli")
    waitForText("$n")
    onNodeWithText("$n").performClick()
    waitForText("Livello $n", substring = true)
    if (tutorial != null) {
        waitForText(tutorial)
        onNodeWithText("Ho capito").performClick()
        waitForIdle()
    }
}

/** Drags through the cell centres of [path] on the square board that sits above the hint button. */
fun AppRule.drag(size: Int, vararg path: Position) {
    val hint = onNodeWithText("Hint", substring = true).getBoundsInRoot()
    val root = onRoot().getBoundsInRoot()
    val density = activity.resources.displayMetrics.density
    val side = (root.right - root.left - 32.dp) .value * density
    val left = 16.dp.value * density
    val bottom = (hint.top - 24.dp).value * density
    val cell = side / size
    fun at(p: Position) = Offset(left + (p.col + 0.5f) * cell, bottom - side + (p.row + 0.5f) * cell)
    onRoot().performTouchInput {
        down(at(path.first()))
        path.drop(1).forEach { moveTo(at(it)) }
        up()
    }
    waitForIdle()
}

/** Level 1's solution (see src/main/assets/levels/level_001.json). */
fun AppRule.solveLevel1() {
    drag(4, Position(0, 0), Position(0, 1), Position(2, 1), Position(2, 2), Position(3, 2), Position(3, 0))
    drag(4, Position(3, 2), Position(3, 3))
}

fun resetPlayGames() {
    PlayGames.refuseSignIn = false
}

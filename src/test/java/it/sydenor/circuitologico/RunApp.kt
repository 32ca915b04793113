package it.sydenor.circuitologico

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.WindowManagerGlobal
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start here: Robolectric hosts the launcher activity (real CircuitoApp, Hilt,
 * MainActivity) with the backend stand-in on the configured port, and writes what it shows to
 * target/screenshots: home, the level grid after "Gioca", level 1.   mvn -B test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class RunApp {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun shot(name: String) {
        rule.waitForIdle()
        // captureToImage() times out under Robolectric: draw the windows instead, the activity's
        // first, then those over it (bottom sheets, dialogs)
        val view = rule.activity.window.decorView
        val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        val windows = WindowManagerGlobal.getInstance()
        for (root in windows.viewRootNames.map { windows.getRootView(it) }) {
            val at = IntArray(2).also { root.getLocationOnScreen(it) }
            canvas.save()
            canvas.translate(at[0].toFloat(), at[1].toFloat())
            root.draw(canvas)
            canvas.restore()
        }
        val file = File("target/screenshots/$name.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: $file")
    }

    @Test
    fun run() {
        startBackend().use {
            rule.waitForText("Gioca")
            shot("1-home")
            rule.onNodeWithText("Gioca").performClick()
            rule.waitForText("Livelli")
            rule.waitForText("1")
            shot("2-levels")
            rule.onNodeWithText("1").performClick()
            rule.waitForText("Come si gioca")
            shot("3-level-1")
        }
    }
}

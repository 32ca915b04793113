/*
 * Hosts the whole Compose UI, drawn edge to edge under the app theme. It also keeps an injected
 * ActivityHolder pointing at this activity only while it is in the foreground. The holder is set
 * in onResume and cleared in onPause, so other code sharing the holder can reach the live activity
 * between those calls.
 */
package it.sydenor.circuitologico

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import dagger.hilt.android.AndroidEntryPoint
import it.sydenor.circuitologico.data.network.ActivityHolder
import it.sydenor.circuitologico.presentation.CircuitoNavHost
import it.sydenor.circuitologico.presentation.theme.CircuitoTheme
import javax.inject.Inject

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    /**
     * Filled by Hilt during super.onCreate; used only by onResume and onPause.
     */
    @Inject lateinit var activityHolder: ActivityHolder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Edge-to-edge con le impostazioni di default.
        enableEdgeToEdge()
        setContent {
            CircuitoTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background,
                ) {
                    CircuitoNavHost()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        activityHolder.setCurrent(this)
    }

    override fun onPause() {
        // Cleared before calling super so the holder drops this activity as it leaves the
        // foreground.
        activityHolder.clear()
        super.onPause()
    }
}

/*
 * Application class set up for Hilt injection, which initializes the Play Games SDK when the app
 * process starts.
 */
package it.sydenor.circuitologico

import android.app.Application
import com.google.android.gms.games.PlayGamesSdk
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class CircuitoApp : Hilt_CircuitoApp() {
    override fun onCreate() {
        super.onCreate()
        // Inizializza il client Play Games all'avvio dell'app.
        PlayGamesSdk.initialize(this)
    }
}

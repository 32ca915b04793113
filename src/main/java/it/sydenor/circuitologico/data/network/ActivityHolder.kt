package it.sydenor.circuitologico.data.network

import android.app.Activity

/**
 * Tiene l'activity attualmente in primo piano (resumed), per le API Play Games che ne chiedono
 * una. Letto anche dai thread IO, quindi volatile.
 */
class ActivityHolder {
    @Volatile private var activity: Activity? = null

    fun setCurrent(activity: Activity) {
        this.activity = activity
    }

    fun clear() {
        activity = null
    }

    fun current(): Activity? = activity
}

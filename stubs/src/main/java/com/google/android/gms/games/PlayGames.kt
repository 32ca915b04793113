// STAND-IN for Google Play Games Services v2 (play-services-games-v2 is not served here).
// Only the members the app calls: a local player that is signed in unless a test refuses
// sign-in, a server auth code derived from the player, and snapshots kept in memory by name.
package com.google.android.gms.games

import android.app.Activity
import android.content.Context
import com.google.android.gms.games.snapshot.Snapshot
import com.google.android.gms.games.snapshot.SnapshotMetadataChange
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.ConcurrentHashMap

object PlayGamesSdk {
    @Volatile internal var initialized = false

    @JvmStatic
    fun initialize(context: Context) {
        initialized = true
    }
}

object PlayGames {
    /** Id of the local player of the stand-in. */
    const val LOCAL_PLAYER_ID = "local-player"

    /** Only a test sets this: sign-in is then refused. */
    @Volatile @JvmStatic var refuseSignIn = false

    @JvmStatic
    fun getGamesSignInClient(activity: Activity) = initialized { GamesSignInClient() }

    @JvmStatic
    fun getPlayersClient(activity: Activity) = initialized { PlayersClient() }

    @JvmStatic
    fun getSnapshotsClient(activity: Activity) = initialized { SnapshotsClient() }

    private fun <T> initialized(client: () -> T): T {
        check(PlayGamesSdk.initialized) { "PlayGamesSdk.initialize() not called" }
        return client()
    }
}

class AuthenticationResult(val isAuthenticated: Boolean)

class GamesSignInClient internal constructor() {
    fun isAuthenticated(): Task<AuthenticationResult> = Tasks.forResult(AuthenticationResult(!PlayGames.refuseSignIn))

    /**
     * Shows no sign-in flow, unlike the library's signIn, and returns the same fixed state as
     * isAuthenticated.
     */
    fun signIn(): Task<AuthenticationResult> = isAuthenticated()

    /** The auth code names the player, so the backend can tell who signed in. */
    fun requestServerSideAccess(serverClientId: String, forceRefreshToken: Boolean): Task<String> =
        if (PlayGames.refuseSignIn) Tasks.forException(IllegalStateException("Not signed in"))
        else Tasks.forResult("code-${PlayGames.LOCAL_PLAYER_ID}")
}

class Player(val playerId: String)

class PlayersClient internal constructor() {
    /**
     * Always the fixed LOCAL_PLAYER_ID, where the library gives the signed-in account's player.
     */
    val currentPlayer: Task<Player>
        get() = if (PlayGames.refuseSignIn) Tasks.forException(IllegalStateException("Not signed in"))
        else Tasks.forResult(Player(PlayGames.LOCAL_PLAYER_ID))
}

class SnapshotsClient internal constructor() {
    class DataOrConflict<T>(val data: T?)

    /**
     * Ignores conflictPolicy and never reports a conflict; saves live only in process memory,
     * unlike the library's cloud saves.
     */
    fun open(name: String, createIfNotFound: Boolean, conflictPolicy: Int): Task<DataOrConflict<Snapshot>> {
        val bytes = saved[name] ?: if (createIfNotFound) ByteArray(0)
        else return Tasks.forException(IllegalStateException("Snapshot not found: $name"))
        return Tasks.forResult(DataOrConflict(Snapshot(name, bytes)))
    }

    fun commitAndClose(snapshot: Snapshot, metadataChange: SnapshotMetadataChange): Task<Snapshot> {
        saved[snapshot.name] = snapshot.snapshotContents.readFully()
        return Tasks.forResult(snapshot)
    }

    fun discardAndClose(snapshot: Snapshot): Task<Void?> = Tasks.forResult(null)

    companion object {
        const val RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 3

        private val saved = ConcurrentHashMap<String, ByteArray>()
    }
}

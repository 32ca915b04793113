/*
 * Connects the game to Play Games for sign-in, player identity, a server auth code and per-level
 * cloud saves stored as snapshots. Every call fetches the current Activity from the holder, and a
 * missing Activity yields false, null or a failed Result. Only playerId and getServerAuthCode call
 * ensureSignedIn first; cloudSave and cloudLoad open snapshots directly. The player id and session
 * JWT are held in volatile fields.
 */
package it.sydenor.circuitologico.data.network

import android.app.Activity

import com.google.android.gms.games.PlayGames
import com.google.android.gms.games.SnapshotsClient
import com.google.android.gms.games.snapshot.SnapshotMetadataChange

import it.sydenor.circuitologico.data.LevelResult

import kotlinx.coroutines.tasks.await
import kotlinx.serialization.json.Json

/**
 * Implementazione di [GpgManager] su Play Games v2.
 *
 * - **Sign-in**: verifica `isAuthenticated` e, se serve, richiede `signIn`.
 * - **Cloud saves**: usa `SnapshotsClient` con un nome deterministico per
 *   livello (`level_<levelId>`). Serializza [LevelResult] come JSON in bytes
 *   raw. Policy di conflitto:
 *   [SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED].
 */
class GpgManagerImpl(
    private val activityHolder: ActivityHolder,
    private val serverClientId: String,
    private val json: Json = Json {
        /**
         * Decoding skips JSON keys that LevelResult does not declare, and encoding leaves out
         * properties whose value is null.
         */
        ignoreUnknownKeys = true
        explicitNulls = false
    },
) : GpgManager {

    // Once set, playerId returns this value without checking sign-in again; nothing in this class
    // clears it.
    @Volatile private var cachedPlayerId: String? = null
    // Only setSessionJwt writes this field and cachedToken reads it; no network call touches it.
    @Volatile private var cachedSessionJwt: String? = null

    private fun activity(): Activity? = activityHolder.current()

    override suspend fun ensureSignedIn(): Boolean {
        val act = activity() ?: return false
        val client = PlayGames.getGamesSignInClient(act)
        // If the check throws, current is null, so control falls through to the interactive signIn
        // below.
        val current = runCatching { client.isAuthenticated().await() }.getOrNull()
        if (current?.isAuthenticated == true) return true
        // An exception and a result that is not authenticated both give false.
        return runCatching { client.signIn().await() }
            .getOrNull()?.isAuthenticated == true
    }

    override suspend fun playerId(): String? {
        cachedPlayerId?.let { return it }
        if (!ensureSignedIn()) return null
        val act = activity() ?: return null
        val info = runCatching { PlayGames.getPlayersClient(act).currentPlayer.await() }
            .getOrNull() ?: return null
        cachedPlayerId = info.playerId
        return cachedPlayerId
    }

    override suspend fun getServerAuthCode(): String? {
        if (!ensureSignedIn()) return null
        val act = activity() ?: return null
        // An exception from the request becomes null rather than propagating.
        return runCatching {
            PlayGames.getGamesSignInClient(act)
                .requestServerSideAccess(serverClientId, /* forceRefreshToken = */ false)
                .await()
        }.getOrNull()
    }

    override fun setSessionJwt(jwt: String?) {
        cachedSessionJwt = jwt
    }

    override fun cachedToken(): String? = cachedSessionJwt

    override suspend fun cloudSave(result: LevelResult): Result<Unit> = runCatching {
        val act = activity() ?: error("Activity non disponibile per Cloud Save")
        val snapshots = PlayGames.getSnapshotsClient(act)
        val name = snapshotName(result.levelId)
        val openResult = snapshots
            .open(name, /* createIfNotFound = */ true,
                SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED).await()
        // The automatic policy should resolve any conflict, so null data is treated as an error
        // and ends in Result.failure.
        val snapshot = openResult.data ?: error("Conflitto Snapshot non risolto dopo policy automatica")
        val bytes = json.encodeToString(LevelResult.serializer(), result).encodeToByteArray()
        snapshot.snapshotContents.writeBytes(bytes)
        val metadata = SnapshotMetadataChange.Builder()
            .setDescription("Livello ${result.levelId} — ${result.stars}★")
            .setPlayedTimeMillis(result.timeElapsedMs)
            .build()
        // The JSON bytes are kept only after commitAndClose completes.
        snapshots.commitAndClose(snapshot, metadata).await()
        Unit
    }

    override suspend fun cloudLoad(levelId: String): Result<LevelResult?> = runCatching {
        val act = activity() ?: error("Activity non disponibile per Cloud Load")
        val snapshots = PlayGames.getSnapshotsClient(act)
        // Un errore in apertura equivale a "nessun salvataggio".
        val openResult = runCatching {
            snapshots.open(
                snapshotName(levelId),
                /* createIfNotFound = */ false,
                SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED,
            ).await()
        }.getOrNull()
        // Because createIfNotFound is false, a missing snapshot leaves data null and returns
        // success with no result.
        val data = openResult?.data ?: return Result.success(null)
        val bytes = data.snapshotContents.readFully()
        // The snapshot is discarded rather than committed because reading changes nothing. Empty
        // contents give null, and bad JSON becomes Result.failure.
        snapshots.discardAndClose(data).await()
        if (bytes.isEmpty()) null
        else json.decodeFromString(LevelResult.serializer(), bytes.decodeToString())
    }

    private fun snapshotName(levelId: String): String {
        // Sostituisce i caratteri non ammessi con "_" e tronca a 80 caratteri.
        val safe = levelId.replace(Regex("[^A-Za-z0-9_-]"), "_").take(80)
        return "level_$safe"
    }
}

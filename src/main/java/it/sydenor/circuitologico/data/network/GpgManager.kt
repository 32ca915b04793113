package it.sydenor.circuitologico.data.network

import it.sydenor.circuitologico.data.LevelResult

/**
 * Astrazione sulla sorgente di identità e sul salvataggio cloud dei risultati.
 */
interface GpgManager {
    suspend fun ensureSignedIn(): Boolean
    fun cachedToken(): String?

    /** Identificativo del giocatore. */
    suspend fun playerId(): String?

    /** Codice di autorizzazione server-side. */
    suspend fun getServerAuthCode(): String?

    /**
     * A successful null result is distinct from a failed load, so callers must handle both cases
     * separately.
     */
    suspend fun cloudLoad(levelId: String): Result<LevelResult?>
    suspend fun cloudSave(result: LevelResult): Result<Unit>

    /** JWT di sessione del backend. */
    fun setSessionJwt(jwt: String?)
}

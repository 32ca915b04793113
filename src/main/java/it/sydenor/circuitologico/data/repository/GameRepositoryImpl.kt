package it.sydenor.circuitologico.data.repository

import it.sydenor.circuitologico.data.LeaderboardEntryDto
import it.sydenor.circuitologico.data.LevelResult
import it.sydenor.circuitologico.data.ScoreSubmissionDto
import it.sydenor.circuitologico.data.network.CircuitClient
import it.sydenor.circuitologico.data.network.GpgManager
import it.sydenor.circuitologico.data.network.LoginRequest
import it.sydenor.circuitologico.data.network.toDomain
import it.sydenor.circuitologico.data.offline.PendingSyncDao
import it.sydenor.circuitologico.data.offline.PendingSyncEntity
import it.sydenor.circuitologico.domain.model.LevelDefinition
import it.sydenor.circuitologico.domain.repository.GameRepository

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Implementazione di [GameRepository].
 *
 * Strategia:
 *  - signIn: ottiene uno server auth code da Play Games, poi lo spende sul
 *    backend per ottenere un sessionJwt, che viene salvato in [GpgManager].
 *  - submitProgress: prima scrive sul cloud save GPG, poi pubblica al backend.
 *    Se il backend fallisce, aggiungi alla coda offline così il sync è
 *    riprovato in seguito.
 *  - flushPendingSyncs: prova a mandare tutta la coda. Se uno fallisce di
 *    nuovo, registra il tentativo.
 */
class GameRepositoryImpl @Inject constructor(
    private val client: CircuitClient,
    private val gpg: GpgManager,
    private val pending: PendingSyncDao,
    private val io: CoroutineDispatcher,
) : GameRepository {

    override suspend fun signIn(): Result<String> = withContext(io) {
        // If Play Games sign-in is refused or no auth code exists, the backend is never called.
        if (!gpg.ensureSignedIn()) {
            return@withContext Result.failure(IllegalStateException("Sign-in Play Games negato"))
        }
        val authCode = gpg.getServerAuthCode()
            ?: return@withContext Result.failure(IllegalStateException("Auth code non disponibile"))
        // The session JWT is stored only after a successful login, and the caller receives
        // playerId rather than the token.
        runCatching { client.login(LoginRequest(authCode)) }
            .onSuccess { gpg.setSessionJwt(it.sessionJwt) }
            .map { it.playerId }
    }

    override suspend fun submitProgress(result: LevelResult): Result<Unit> = withContext(io) {
        val playerId = gpg.playerId()
            ?: return@withContext Result.failure(IllegalStateException("Non autenticato: chiama signIn() prima"))

        // 1) Cloud save (best-effort, non blocca il submit)
        gpg.cloudSave(result)

        // 2) Submit al backend
        val dto = result.toScoreSubmission(playerId)
        // On failure the item is queued, but the caller still gets the failure, not success.
        runCatching { client.submitScore(dto) }
            .map { Unit }
            .onFailure {
                // Salva in offline queue per retry successivo
                pending.enqueue(PendingSyncEntity.from(dto, nowMs()))
            }
    }

    override suspend fun leaderboard(limit: Int): Result<List<LeaderboardEntryDto>> = withContext(io) {
        runCatching { client.leaderboard(limit) }
    }

    override suspend fun dailyChallenge(): Result<LevelDefinition> = withContext(io) {
        runCatching {
            val dto = client.dailyChallenge()
            dto.level.toDomain()
        }
    }

    override suspend fun flushPendingSyncs(): Result<Int> = withContext(io) {
        runCatching {
            var sentCount = 0
            for (item in pending.all()) {
                // Each send is wrapped on its own so one failed item does not stop the loop; only
                // queue read or write errors reach the outer runCatching.
                val resp = runCatching { client.submitScore(item.toSubmission()) }
                if (resp.isSuccess) {
                    pending.remove(item.userId, item.levelId)
                    sentCount++
                } else {
                    // A failed item stays queued for the next flush, keyed by userId and levelId.
                    pending.markAttempt(item.userId, item.levelId)
                }
            }
            // Counts only items sent and removed; an empty queue gives 0.
            sentCount
        }
    }

    private fun nowMs(): Long = System.currentTimeMillis()

    private fun LevelResult.toScoreSubmission(userId: String) =
        ScoreSubmissionDto(
            userId = userId,
            levelId = levelId,
            timeElapsedMs = timeElapsedMs,
            starsEarned = stars,
            wasPure = wasPure,
        )
}

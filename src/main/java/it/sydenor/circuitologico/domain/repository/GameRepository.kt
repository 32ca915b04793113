/*
 * Declares the suspend operations for signing in, submitting a level result, reading the
 * leaderboard, fetching the daily challenge and replaying pending syncs, each wrapping its outcome
 * in a Result.
 */
package it.sydenor.circuitologico.domain.repository

import it.sydenor.circuitologico.data.LeaderboardEntryDto
import it.sydenor.circuitologico.data.LevelResult
import it.sydenor.circuitologico.domain.model.LevelDefinition

interface GameRepository {
    suspend fun signIn(): Result<String>

    suspend fun submitProgress(result: LevelResult): Result<Unit>

    /**
     * Callers that omit limit ask for 100 entries.
     */
    suspend fun leaderboard(limit: Int = 100): Result<List<LeaderboardEntryDto>>

    suspend fun dailyChallenge(): Result<LevelDefinition>

    /**
     * Replays the pending syncs. Returns the number of syncs that succeeded.
     */
    suspend fun flushPendingSyncs(): Result<Int>
}

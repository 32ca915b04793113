package it.sydenor.circuitologico.domain.progress

import kotlinx.coroutines.flow.Flow

/**
 * Storage of the user's per-level completion records.
 *
 * Reads are exposed as a Flow so observers receive updates as soon as a
 * completion is persisted.
 */
interface LevelProgressRepository {
    /**
     * Keyed by levelNumber. There is one entry per completed level, and absent levels were never
     * completed.
     */
    fun completionsFlow(): Flow<Map<Int, LevelCompletion>>

    suspend fun get(levelNumber: Int): LevelCompletion?

    suspend fun mark(completion: LevelCompletion)
}

package it.sydenor.circuitologico.domain.repository

import it.sydenor.circuitologico.domain.model.LevelDefinition

/**
 * Source of level definitions, looked up by the same levelNumber used in LevelCompletion.
 */
interface LevelProvider {
    suspend fun get(levelNumber: Int): LevelDefinition?
    suspend fun all(): List<LevelDefinition>
    /** Number of distinct levels currently available. */
    suspend fun count(): Int
}

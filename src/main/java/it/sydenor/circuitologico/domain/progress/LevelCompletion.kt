package it.sydenor.circuitologico.domain.progress

/**
 * One row per level the user has completed at least once.
 */
data class LevelCompletion(
    val levelNumber: Int,
    val stars: Int,
    val timeMs: Long,
    val wasPure: Boolean,
    val completedAtEpochMs: Long,
)

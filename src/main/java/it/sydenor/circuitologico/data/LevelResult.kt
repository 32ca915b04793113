/*
 * Stores one level's outcome together with a BoardStateDto snapshot of its cables, as a
 * kotlinx-serializable record.
 */
package it.sydenor.circuitologico.data

import kotlinx.serialization.Serializable

@Serializable
data class LevelResult(
    val levelId: String,
    val stars: Int,
    val timeElapsedMs: Long,
    val wasPure: Boolean,
    val cableState: BoardStateDto,
    val updatedAtEpochMs: Long
)

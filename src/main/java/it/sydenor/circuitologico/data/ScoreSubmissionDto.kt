/*
 * A kotlinx-serializable record tying a userId to one level's elapsed time, stars and purity flag.
 */
package it.sydenor.circuitologico.data

import kotlinx.serialization.Serializable

@Serializable
data class ScoreSubmissionDto(
    val userId: String,
    val levelId: String,
    val timeElapsedMs: Long,
    val starsEarned: Int,
    val wasPure: Boolean
)

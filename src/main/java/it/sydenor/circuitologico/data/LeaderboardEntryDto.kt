package it.sydenor.circuitologico.data

import kotlinx.serialization.Serializable

/**
 * DTO del wire format per la classifica.
 */
@Serializable
data class LeaderboardEntryDto(
    val rank: Int,
    val displayName: String,
    val totalStars: Int,
    val avgTimeMs: Long,
)

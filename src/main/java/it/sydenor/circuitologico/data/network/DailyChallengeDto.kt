/*
 * Pairs a daily challenge's date string with the level definition to play.
 */
package it.sydenor.circuitologico.data.network

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization requires LevelDefinitionDto to be serializable too.
 */
@Serializable
data class DailyChallengeDto(
    val challengeDate: String,
    val level: LevelDefinitionDto,
)

package it.sydenor.circuitologico.data.network

import kotlinx.serialization.Serializable

/**
 * Wire-format DTO for a grid position; renaming properties changes serialized keys.
 */
@Serializable
data class PositionDto(val row: Int, val col: Int)

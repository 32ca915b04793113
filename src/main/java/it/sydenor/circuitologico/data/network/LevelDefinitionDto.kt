package it.sydenor.circuitologico.data.network

import kotlinx.serialization.Serializable

/**
 * Generator and load travel as separate positions, never inside cells.
 */
@Serializable
data class LevelDefinitionDto(
    val id: String,
    val width: Int,
    val height: Int,
    val cells: List<CellDto>,
    val generator: PositionDto,
    val load: PositionDto,
    val optimalTimeMs: Long,
)

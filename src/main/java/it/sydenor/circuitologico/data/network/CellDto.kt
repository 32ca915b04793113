package it.sydenor.circuitologico.data.network

import kotlinx.serialization.Serializable

/**
 * One special cell: [type] is "WALL", "FUSE" or "SWITCH"; [degree] is set only for FUSE and
 * [linkedFuse] only for SWITCH.
 */
@Serializable
data class CellDto(
    val row: Int,
    val col: Int,
    val type: String,
    val degree: Int? = null,
    val linkedFuse: PositionDto? = null,
)

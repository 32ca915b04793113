/*
 * Serializable record of one grid cell's row, column and direction names.
 */
package it.sydenor.circuitologico.data

import kotlinx.serialization.Serializable

@Serializable
data class CellEdgesDto(val row: Int, val col: Int, val dirs: List<String>)

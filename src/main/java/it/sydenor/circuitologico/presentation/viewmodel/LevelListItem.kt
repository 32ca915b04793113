/*
 * Plain value row for a level list: number, id and difficulty band.
 */
package it.sydenor.circuitologico.presentation.viewmodel

import it.sydenor.circuitologico.domain.logic.DifficultyBand

data class LevelListItem(
    val number: Int,
    val id: String,
    val band: DifficultyBand,
)

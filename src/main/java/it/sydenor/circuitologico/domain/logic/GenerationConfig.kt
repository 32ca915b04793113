/*
 * Maps each difficulty band to fixed generation parameters through forBand; no preset overrides
 * carveBudget or msPerCell.
 */
package it.sydenor.circuitologico.domain.logic

/**
 * Per-band generation tuning.
 *
 * - requireNoGuess = true for APPRENDISTA.
 */
data class GenerationConfig(
    val band: DifficultyBand,
    val width: Int,
    val height: Int,
    val spurProbability: Double,
    val crossProbability: Double,
    val maxSwitches: Int,
    val requireNoGuess: Boolean = true,
    val carveBudget: Int = 50_000,
    /**
     * Milliseconds per cell.
     */
    val msPerCell: Double = 1500.0,
) {
    companion object {
        /**
         * The when is an expression over the enum, so it must be exhaustive: a new DifficultyBand
         * value won't compile until it gets a branch here.
         */
        fun forBand(band: DifficultyBand): GenerationConfig = when (band) {
            // Smallest grid, 4x4 or 16 cells, with no crossings or switches.
            DifficultyBand.APPRENDISTA -> GenerationConfig(
                band = band, width = 4, height = 4,
                spurProbability = 0.20, crossProbability = 0.0,
                maxSwitches = 0, requireNoGuess = true,
            )
            // Only band with nonzero crossProbability and maxSwitches.
            DifficultyBand.SPECIALISTA -> GenerationConfig(
                band = band, width = 8, height = 8,
                spurProbability = 0.30, crossProbability = 0.10,
                maxSwitches = 1, requireNoGuess = false,
            )
            DifficultyBand.MASTER -> GenerationConfig(
                band = band, width = 12, height = 12,
                spurProbability = 0.25, crossProbability = 0.0,
                maxSwitches = 0, requireNoGuess = false,
            )
            // Largest grid, 15x15 or 225 cells.
            DifficultyBand.CYBER_ORACLE -> GenerationConfig(
                band = band, width = 15, height = 15,
                spurProbability = 0.28, crossProbability = 0.0,
                maxSwitches = 0, requireNoGuess = false,
            )
        }
    }
}

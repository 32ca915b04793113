package it.sydenor.circuitologico.domain.logic

import it.sydenor.circuitologico.domain.model.CellType

/**
 * Domini di grado per tipo di cella, usati da [DifficultyEstimator].
 *
 * Sono valori STATICI per-tipo (uguali per ogni cella Empty e ogni Switch).
 */
class DegreeDomains(
    private val emptyDegrees: Set<Int> = setOf(0, 2),
    private val switchDegrees: Set<Int> = setOf(0, 2, 4),
) {
    /**
     * Dominio statico di una [CellType], o `null` se dipende dal grado
     * richiesto dal fuse (vedi [it.sydenor.circuitologico.domain.model.CellType.Fuse]).
     *
     * - [CellType.Wall] → {0}.
     * - [CellType.Generator]/[CellType.Load] → {1}.
     * - [CellType.Empty] → `emptyDegrees` (default `{0, 2}`).
     * - [CellType.Switch] → `switchDegrees` (default `{0, 2, 4}`).
     * - [CellType.Fuse] → `null`.
     */
    fun staticDomainFor(type: CellType): Set<Int>? = when (type) {
        is CellType.Wall -> setOf(0)
        is CellType.Generator, is CellType.Load -> setOf(1)
        is CellType.Empty -> emptyDegrees
        is CellType.Switch -> switchDegrees
        is CellType.Fuse -> null
    }

    /**
     * Shared instance with {0, 2} for Empty and {0, 2, 4} for Switch; DifficultyEstimator uses it
     * when built without arguments.
     */
    companion object {
        /** Domini con i valori predefiniti. */
        val DEFAULT = DegreeDomains()
    }
}

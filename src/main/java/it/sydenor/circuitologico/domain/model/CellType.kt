package it.sydenor.circuitologico.domain.model

/**
 * Sealed, so an exhaustive when over cell types must cover all six cases.
 */
sealed interface CellType {
    data object Empty : CellType
    data object Wall : CellType
    data object Generator : CellType
    data object Load : CellType
    data class Switch(val linkedFuse: Position) : CellType

    /**
     * Cella fusibile con grado richiesto; `requiredDegree` deve essere
     * compreso tra 1 e 4.
     */
    data class Fuse(val requiredDegree: Int) : CellType {
        init {
            require(requiredDegree in 1..4) { "Fuse degree must be 1..4" }
        }
    }
}

package it.sydenor.circuitologico.domain.logic

import it.sydenor.circuitologico.domain.model.Direction
import it.sydenor.circuitologico.domain.model.Position

/**
 * Stato del percorso disegnato, INDICIZZATO SULL'ARCO: un arco tra due celle adiacenti è un solo
 * valore di [Direction] tenuto in `edges[a]` e, simmetricamente, `edges[b]`. [degreeAt] restituisce
 * quindi il grado attivo naturale.
 */
class BoardState private constructor(
    private val edges: MutableMap<Position, MutableSet<Direction>>,
) {
    /** Copia immutabile di [edges] (campo privato, mappa mutabile). */
    fun snapshot(): Map<Position, Set<Direction>> =
        edges.mapValues { (_, dirs) -> dirs.toSet() }

    /** Grado attivo di [pos] (0 se non ha archi). Base per il conteggio archi e per la risoluzione dei Fuse. */
    fun degreeAt(pos: Position): Int = edges[pos]?.size ?: 0

    /** Direzioni attive (edges[pos]) di [pos]. */
    fun activeDirs(pos: Position): Set<Direction> = edges[pos]?.toSet() ?: emptySet()

    /**
     * Returns false when pos has no entry, without creating one.
     */
    fun isActive(pos: Position, dir: Direction): Boolean = edges[pos]?.contains(dir) == true

    /** Superficie mutabile interna per il solo [BoardEngine]. */
    internal fun mutableEdges(): MutableMap<Position, MutableSet<Direction>> = edges

    /**
     * fromSnapshot copies every set into a new mutable set, so edits to the new state never reach
     * the snapshot it came from.
     */
    companion object {
        /**
         * An empty state has no entries, so degreeAt is 0 everywhere.
         */
        fun empty(): BoardState = BoardState(mutableMapOf())

        /** Ricrea uno stato da uno snapshot precedente. */
        fun fromSnapshot(snapshot: Map<Position, Set<Direction>>): BoardState =
            BoardState(snapshot.mapValues { (_, dirs) -> dirs.toMutableSet() }.toMutableMap())
    }
}

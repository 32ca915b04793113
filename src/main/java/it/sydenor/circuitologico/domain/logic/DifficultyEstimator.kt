package it.sydenor.circuitologico.domain.logic

import it.sydenor.circuitologico.domain.model.CellType
import it.sydenor.circuitologico.domain.model.Direction
import it.sydenor.circuitologico.domain.model.LevelDefinition
import it.sydenor.circuitologico.domain.model.Position

/**
 * Stima della difficoltà di un [LevelDefinition] tramite sola propagazione
 * dei vincoli di grado sugli archi fra celle non Wall.
 *
 * Ogni arco parte indeciso; a ogni passata, per ciascuna cella si filtra il
 * dominio di grado ai valori raggiungibili con gli archi già accesi e quelli
 * liberi. Se l'unico esito ammesso è non accendere altri archi, i liberi
 * vengono spenti; se è accenderli tutti, vengono accesi. Si ripete finché
 * qualcosa cambia.
 */
class DifficultyEstimator(
    private val domains: DegreeDomains = DegreeDomains.DEFAULT,
) {

    /**
     * Esito dell'analisi.
     *
     * @property fullyForced tutti gli archi sono stati decisi dalla propagazione.
     * @property propagationDepth numero di passate che hanno deciso almeno un arco.
     * @property forcedEdgeRatio frazione di archi decisi.
     * @property totalEdges numero di archi considerati.
     */
    data class Report(
        val fullyForced: Boolean,
        val propagationDepth: Int,
        val forcedEdgeRatio: Double,
        val totalEdges: Int,
    )

    fun analyze(def: LevelDefinition): Report {
        val edges = enumerateEdges(def)
        /**
         * A grid with no adjacent pair of non-Wall cells gives an all-zero report that is not
         * fully forced.
         */
        if (edges.isEmpty()) return Report(false, 0, 0.0, 0)

        /**
         * null means undecided, true means on, false means off.
         */
        val edgeState: MutableMap<Edge, Boolean?> = HashMap()
        for (e in edges) edgeState[e] = null

        /**
         * Each edge is listed under both of its endpoints, so a decision made at one cell is seen
         * at the other.
         */
        val cellEdges = HashMap<Position, MutableList<Edge>>()
        for (e in edges) {
            cellEdges.getOrPut(e.a) { ArrayList() }.add(e)
            cellEdges.getOrPut(e.b) { ArrayList() }.add(e)
        }

        var depth = 0
        var changed = true
        /**
         * Decided edges never revert and every change decides at least one edge, so the loop ends
         * after at most edges.size passes that change something.
         */
        while (changed) {
            changed = false
            var propagatedThisPass = false
            for ((cell, incident) in cellEdges) {
                var yes = 0
                var free = 0
                for (e in incident) {
                    when (edgeState[e]) {
                        true -> yes++
                        null -> free++
                        false -> Unit
                    }
                }
                if (free == 0) continue
                val domain = targetSet(def, cell)
                // Example: Switch with yes = 2 and free = 1 gives feasible {2}, because 3 is not
                // in {0, 2, 4}, so the free edge is switched off.
                val feasible = domain.filter { it in yes..(yes + free) }
                // Returns early with the passes counted so far and the ratio of edges decided up
                // to that point.
                if (feasible.isEmpty()) {
                    // Nessun grado ammissibile per la cella: vincoli contraddittori.
                    return Report(false, depth, decidedRatio(edgeState), edges.size)
                }
                when {
                    // Only a single extreme is acted on. Feasible sets that allow both turning
                    // more edges on and leaving some off remain undecided.
                    feasible.max() == yes -> {
                        for (e in incident) if (edgeState[e] == null) {
                            edgeState[e] = false; changed = true; propagatedThisPass = true
                        }
                    }
                    feasible.min() == yes + free -> {
                        for (e in incident) if (edgeState[e] == null) {
                            edgeState[e] = true; changed = true; propagatedThisPass = true
                        }
                    }
                }
            }
            // Depth counts passes, not edges: one pass that decides ten edges adds 1.
            if (propagatedThisPass) depth++
        }

        val done = edgeState.values.all { it != null }
        return Report(
            fullyForced = done,
            propagationDepth = depth,
            forcedEdgeRatio = decidedRatio(edgeState),
            totalEdges = edges.size,
        )
    }

    //------------------------------------------------------------------
    // Punteggio
    //------------------------------------------------------------------

    /**
     * Punteggio grezzo di difficoltà:
     *
     *     score = 0.5 · W·H
     *             + 6  · propagationDepth
     *             + 40 · (1.0 − forcedEdgeRatio)
     *             + 25 · (fuseCount / (W·H))
     *
     * Il risultato è almeno 1.
     */
    fun rawScore(def: LevelDefinition, report: Report): Int {
        val cells = def.width * def.height
        val fuses = def.specialCells.count { it.value is CellType.Fuse }
        val fuseRatio = fuses / cells.toDouble()
        val uncertainRatio = 1.0 - report.forcedEdgeRatio
        // Example: 5x5 grid, depth 3, ratio 0.8, 2 fuses gives 12.5 + 18 + 8 + 2 = 40.5, which
        // truncates to 40.
        return (cells * 0.5 +
                report.propagationDepth * 6.0 +
                uncertainRatio * 40.0 +
                fuseRatio * 25.0).toInt().coerceAtLeast(1)
    }

    //------------------------------------------------------------------
    // helper privati
    //------------------------------------------------------------------

    /** Gradi ammessi per la cella; un fuse con grado richiesto 1 ammette anche 0. */
    private fun targetSet(def: LevelDefinition, cell: Position): Set<Int> {
        val type = def.cellAt(cell)
        domains.staticDomainFor(type)?.let { return it }
        // The cast holds because staticDomainFor returns null only for Fuse.
        val required = (type as CellType.Fuse).requiredDegree
        return if (required == 1) setOf(0, 1) else setOf(required)
    }

    /**
     * An empty map gives 0.0 instead of dividing by zero.
     */
    private fun decidedRatio(state: Map<Edge, Boolean?>): Double =
        if (state.isEmpty()) 0.0
        else state.values.count { it != null }.toDouble() / state.size

    /**
     * Enumera ciascun arco una sola volta, verso destra o verso il basso,
     * fra due celle interne alla griglia che non siano Wall.
     */
    private fun enumerateEdges(def: LevelDefinition): List<Edge> {
        val list = ArrayList<Edge>()
        for (pos in def.allPositions()) {
            if (def.cellAt(pos) is CellType.Wall) continue
            // Using only RIGHT and DOWN means each pair is produced once; LEFT and UP would
            // produce the same pairs again.
            for (dir in listOf(Direction.RIGHT, Direction.DOWN)) {
                val other = pos.neighbor(dir)
                if (def.isInside(other) && def.cellAt(other) !is CellType.Wall) {
                    list.add(Edge(pos, dir))
                }
            }
        }
        return list
    }

    private data class Edge(val a: Position, val dir: Direction) {
        /**
         * b is computed and not a constructor property, so equality and hashing depend only on a
         * and dir.
         */
        val b: Position get() = a.neighbor(dir)
    }
}

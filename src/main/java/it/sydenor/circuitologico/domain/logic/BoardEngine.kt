package it.sydenor.circuitologico.domain.logic

import it.sydenor.circuitologico.domain.model.CellType
import it.sydenor.circuitologico.domain.model.Direction
import it.sydenor.circuitologico.domain.model.LevelDefinition
import it.sydenor.circuitologico.domain.model.Position

/**
 * Motore DETERMINISTICO delle regole di gioco: alterna gli archi del percorso su un
 * [BoardState] e calcola il grado effettivo delle `Fuse`. Ogni `Switch` collegata a una
 * `Fuse` la fa retrocedere ciclicamente (valori 1..4) di un passo ogni due archi attivi.
 */
class BoardEngine(private val def: LevelDefinition) {

    /**
     * Alterna l'arco di spigolo tra [pos] e il vicino in [dir], se entrambe le
     * celle sono dentro la griglia e percorribili (entrambe non Wall). Aggiunge
     * o rimuove `dir` a `edges[pos]` e `dir.opposite()` a `edges[vicino]`, così
     * il grado attivo resta simmetrico. Ritorna se la mossa è stata applicata.
     */
    fun toggleEdge(state: BoardState, pos: Position, dir: Direction): Boolean {
        val nb = pos.neighbor(dir)
        if (!def.isInside(pos) || !def.isInside(nb)) return false
        if (def.cellAt(pos) is CellType.Wall || def.cellAt(nb) is CellType.Wall) return false
        val edges = state.mutableEdges()
        // Missing sets are created here and removed below if left empty, so no position keeps an
        // empty entry.
        val at = edges.getOrPut(pos) { mutableSetOf() }
        val atN = edges.getOrPut(nb) { mutableSetOf() }
        // The check reads only at; it relies on both sides always being toggled together.
        if (dir in at) {
            at.remove(dir)
            atN.remove(dir.opposite())
        } else {
            at.add(dir)
            atN.add(dir.opposite())
        }
        if (at.isEmpty()) edges.remove(pos)
        if (atN.isEmpty()) edges.remove(nb)
        return true
    }

    /** Grado effettivo del Fuse in [basePos]. Richiede che [basePos] sia un Fuse. */
    fun effectiveDegree(basePos: Position, state: BoardState): Int {
        val fuse = def.cellAt(basePos) as? CellType.Fuse
            ?: throw IllegalArgumentException("$basePos is not a Fuse")
        val cycles = cyclesAppliedTo(basePos, state)
        return cycleValue(fuse.requiredDegree, cycles)
    }

    /**
     * Somma, sugli Switch collegati a [fuse], `degreeAt(switchPos) / 2`.
     */
    private fun cyclesAppliedTo(fuse: Position, state: BoardState): Int {
        var total = 0
        for ((pos, cell) in def.specialCells) {
            if (cell is CellType.Switch && cell.linkedFuse == fuse) {
                // Integer division: degree 3 counts as one cycle, degree 1 as none.
                total += state.degreeAt(pos) / 2
            }
        }
        return total
    }

    companion object {
        /** Aritmetica modulare ciclica: `((base-1-cycles) mod 4)+1`, con modulo non negativo. */
        fun cycleValue(base: Int, cycles: Int): Int {
            // For example, cycleValue(2, 3) gives x = -2, -2 mod 4 = 2, result 3, which is 2
            // stepped back three times (2, 1, 4, 3).
            val x = base - 1 - cycles
            return x.mod(4) + 1
        }

        /** Ritorna la base che renderebbe `targetEffective` dopo [cycles] cicli (inverso di [cycleValue]). */
        fun reverseBase(targetEffective: Int, cycles: Int): Int {
            // For example, reverseBase(3, 3) gives x = 5, 5 mod 4 = 1, result 2, and cycleValue(2,
            // 3) returns 3 again.
            val x = targetEffective - 1 + cycles
            return x.mod(4) + 1
        }
    }
}

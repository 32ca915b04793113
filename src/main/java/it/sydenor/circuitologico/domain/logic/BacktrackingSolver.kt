package it.sydenor.circuitologico.domain.logic

import it.sydenor.circuitologico.domain.model.CellType
import it.sydenor.circuitologico.domain.model.Direction
import it.sydenor.circuitologico.domain.model.LevelDefinition
import it.sydenor.circuitologico.domain.model.Position

/**
 * Conta le soluzioni di un livello esplorando con backtracking tutti i sottoinsiemi di archi
 * e potando tramite una propagazione di vincoli per nodo ([nodeFeasible]). Lo SPAZIO di
 * ricerca è deterministico; il timeout ne interrompe solo l'ESECUZIONE lanciando
 * [SolverTimeoutException].
 */
internal class BacktrackingSolver(
    private val def: LevelDefinition,
    private val engine: BoardEngine,
    private val validator: SolutionValidator = SolutionValidator(),
    private val domains: DegreeDomains = DegreeDomains.DEFAULT,
    /** `System.nanoTime()` oltre il quale interrompere la ricerca, o [Long.MAX_VALUE] (nessun limite). */
    private val deadlineNs: Long = Long.MAX_VALUE,
) {
    /**
     * Cells are indexed row-major: with width 5, position (row 2, col 3) maps to 2*5+3 = 13.
     */
    private val cellCount = def.width * def.height
    private fun idx(p: Position) = p.row * def.width + p.col

    /**
     * Built once; list order fixes the order in which dfs decides edges.
     */
    private val edges: List<Edge> = buildEdges()
    private val active = IntArray(cellCount)     // grado attivo corrente
    private val undecided = IntArray(cellCount)  // incidenze ancora da decidere
    private val current = HashMap<Position, MutableSet<Direction>>()
    private var solutionsFound = 0
    private var nodeCount = 0L

    /** Per ogni [CellType.Fuse], la lista delle [CellType.Switch] che la puntano (precalcolata). */
    private val fuseToSwitches: Map<Position, List<Position>> = buildFuseToSwitches()

    private fun buildFuseToSwitches(): Map<Position, List<Position>> {
        val map = HashMap<Position, MutableList<Position>>()
        for ((pos, cell) in def.specialCells) {
            if (cell is CellType.Switch) {
                map.getOrPut(cell.linkedFuse) { mutableListOf() }.add(pos)
            }
        }
        return map
    }

    /** true se, con i vincoli di [nodeFeasible] (per-nodo + Fuse coerenti), esiste un'unica soluzione. */
    fun hasUniqueSolution(): Boolean = countSolutions(limit = SOLUTION_LIMIT) == 1

    /** Conta le soluzioni complete valide (congiuntamente coerenti), fermandosi a [limit]. */
    fun countSolutions(limit: Int = SOLUTION_LIMIT): Int {
        // Counters are cleared first, so repeated calls on the same solver start fresh; then
        // undecided gets, per node, the number of incident edges.
        reset()
        for (e in edges) {
            undecided[idx(e.a)]++
            undecided[idx(e.b)]++
        }
        dfs(0, limit)
        return solutionsFound
    }

    private fun reset() {
        active.fill(0); undecided.fill(0); current.clear(); solutionsFound = 0; nodeCount = 0
    }

    private fun dfs(edgeIndex: Int, limit: Int) {
        // The deadline is read only when nodeCount is a multiple of 16384; a timeout throws and
        // discards the partial count.
        if (++nodeCount and DEADLINE_CHECK_MASK == 0L && System.nanoTime() > deadlineNs) throw SolverTimeoutException()
        // Solutions already found are kept; this only stops further search once limit is reached.
        if (solutionsFound >= limit) return
        if (edgeIndex == edges.size) {
            // Pruning checks each node alone, so every complete assignment still goes through the
            // shared validator for the global rules.
            if (validator.isSolved(def, engine, snapshotState())) solutionsFound++
            return
        }
        val edge = edges[edgeIndex]
        val i = idx(edge.a)
        val j = idx(edge.b)
        // The edge leaves the undecided pool before both branches and is restored at the end, so
        // the caller sees its counts unchanged.
        undecided[i]--; undecided[j]--

        // Arco NON scelto: i nodi perdono incidenza indecisa → il loro intervallo si restringe.
        if (nodeFeasible(edge.a) && nodeFeasible(edge.b)) dfs(edgeIndex + 1, limit)

        // Arco scelto: i gradi attivi salgono.
        setEdge(edge, on = true); active[i]++; active[j]++
        if (nodeFeasible(edge.a) && nodeFeasible(edge.b)) dfs(edgeIndex + 1, limit)
        // The chosen edge is undone in reverse order, so current and active match their state on
        // entry.
        active[i]--; active[j]--; setEdge(edge, on = false)

        undecided[i]++; undecided[j]++
    }

    /**
     * Propagazione di vincoli PER NODO: il grado finale di [p] può ancora cadere in
     * [active, active+undecided]. Il nodo è fattibile se almeno un grado ammesso cade in
     * quell'intervallo: per le celle con dominio statico lo dà [DegreeDomains], per un Fuse
     * lo calcola [computeFuseTargets]; le altre celle sono sempre fattibili.
     */
    private fun nodeFeasible(p: Position): Boolean {
        val cell = def.cellAt(p)
        val low = active[idx(p)]
        val high = low + undecided[idx(p)]
        val domain = domains.staticDomainFor(cell)
        // The node is feasible if any allowed degree lies in [low, high]. For example, low 1, high
        // 3 and domain {0, 2} pass via 2.
        if (domain != null) return domain.any { d -> low <= d && d <= high }
        // Cells with no static domain that are not Fuse never prune.
        if (cell !is CellType.Fuse) return true
        val reachable = computeFuseTargets(p, cell)
        if (reachable.isEmpty()) return false
        return reachable.any { d -> low <= d && d <= high }
    }

    /**
     * Calcola l'insieme dei gradi raggiungibili per [fuse] dato lo stato corrente di tutti
     * gli switch collegati.
     */
    private fun computeFuseTargets(fuse: Position, cell: CellType.Fuse): Set<Int> {
        val required = cell.requiredDegree
        val relevantSwitches = fuseToSwitches[fuse].orEmpty()
        if (relevantSwitches.isEmpty()) {
            // With no switches, a required degree of 1 also accepts 0; any other value must be met
            // exactly.
            return if (required == 1) setOf(0, 1) else setOf(required)
        }
        // Somma da sinistra: inizia con {0}, poi aggiunge i cicli possibili di ogni switch
        // (grado 0/2/4 compatibile con [active, active+undecided], diviso 2).
        var acc: Set<Int> = setOf(0)
        for (sw in relevantSwitches) {
            val swDeg = active[idx(sw)]
            val swUndecided = undecided[idx(sw)]
            // Only switch degrees 0, 2 or 4 inside the interval count, halved to cycles. For
            // example, active 1 and undecided 2 give [1, 3], so only 2 fits, giving {1}.
            val swFeasible = (0..4 step 2).filter { v -> swDeg <= v && v <= swDeg + swUndecided }.map { it / 2 }.toSet()
            if (swFeasible.isEmpty()) return emptySet() // Nessun grado possibile → infattibile
            // Adds every reachable cycle count of this switch to every partial sum: {0, 1} with
            // {0, 2} gives {0, 1, 2, 3}.
            acc = acc.flatMap { a -> swFeasible.map { a + it } }.toSet()
        }
        return acc.flatMap { d ->
            val eff = BoardEngine.cycleValue(required, d)
            // An effective degree of 1 also admits 0, matching the no-switch case above.
            if (eff == 1) listOf(0, 1) else listOf(eff)
        }.toSet()
    }

    // ── gestione stato corrente (a come key, ordinamento stabile via LinkedHashSet di Direction) ──
    private fun setEdge(e: Edge, on: Boolean) {
        toggleDir(e.a, e.dir, on)
        toggleDir(e.b, e.dir.opposite(), on)
    }

    private fun toggleDir(p: Position, dir: Direction, on: Boolean) {
        if (on) {
            // A LinkedHashSet keeps directions in insertion order for the snapshot.
            current.getOrPut(p) { linkedSetOf() }.add(dir)
        } else {
            // Empty sets are removed, so current holds only nodes with at least one active edge,
            // as BoardEngine.toggleEdge does.
            current[p]?.let { s -> s.remove(dir); if (s.isEmpty()) current.remove(p) }
        }
    }

    /** Stato come BoardState (per il validatore condiviso). */
    private fun snapshotState(): BoardState =
        BoardState.fromSnapshot(current.mapValues { it.value.toSet() })

    /** Arco con a=(row,col)≤b=neighbor(dir); archiviato dal punto di vista di `a` (RIGHT/DOWN). */
    private data class Edge(val a: Position, val dir: Direction) {
        val b: Position get() = a.neighbor(dir)
    }

    private fun buildEdges(): List<Edge> = buildList {
        for (node in def.allPositions()) {
            // Walls get no edges; using only RIGHT and DOWN lists each adjacent pair exactly once.
            if (def.cellAt(node) is CellType.Wall) continue
            for (dir in listOf(Direction.RIGHT, Direction.DOWN)) {
                val other = node.neighbor(dir)
                if (def.isInside(other) && def.cellAt(other) !is CellType.Wall) {
                    add(Edge(node, dir))
                }
            }
        }
    }

    companion object {
        /** Contare oltre 1 basta per sapere che non è univoco. */
        const val SOLUTION_LIMIT = 2

        /** Controlla il timeout ogni (MASK+1) nodi: tiene il costo del check nanoTime trascurabile. */
        private const val DEADLINE_CHECK_MASK = (1L shl 14) - 1
    }
}

package it.sydenor.circuitologico.domain.logic

import it.sydenor.circuitologico.domain.model.CellType
import it.sydenor.circuitologico.domain.model.Direction
import it.sydenor.circuitologico.domain.model.LevelDefinition
import it.sydenor.circuitologico.domain.model.Position

/**
 * A forced-move certifier that decides whether a level's solution follows from the board
 * constraints by propagation alone, without guessing. Each edge between two neighbouring non-wall
 * cells is a boolean variable; two rules are applied to a fixpoint:
 *  - cardinality rule: a cell whose feasible target degrees all equal its current on-count forces
 *    its open edges off; one whose feasible targets all equal on-count plus open-count forces them on;
 *  - connectivity rule: an open edge without which the generator can no longer reach the load
 *    (through edges that are not off) is forced on.
 *
 * When every edge is decided, the resulting board is checked against the full [SolutionValidator].
 */
class NoGuessCertifier(
    private val domains: DegreeDomains = DegreeDomains.DEFAULT,
) {

    /** How far the forced-move alone could take the definition — the measurable ambiguity signal. */
    enum class Outcome { CERTIFIED, STALLED, CONTRADICTION }

    /** An edge from [a] to its neighbour in direction [dir]. */
    private data class Edge(val a: Position, val dir: Direction) {
        val b: Position get() = a.neighbor(dir)
    }

    fun certify(def: LevelDefinition): Outcome {
        val edges = enumerateEdges(def)
        if (edges.isEmpty()) return Outcome.CONTRADICTION

        // A null value means the edge is undecided, true means on and false means off. Every edge
        // starts undecided.
        val st = HashMap<Edge, Boolean?>().apply { edges.forEach { put(it, null) } }
        val incident = HashMap<Position, MutableList<Edge>>()
        for (e in edges) {
            incident.getOrPut(e.a) { mutableListOf() }.add(e)
            // Each edge is listed under both of its endpoints, so the counts of either cell
            // include it.
            incident.getOrPut(e.b) { mutableListOf() }.add(e)
        }

        // This loop only exits through a return. The inner loop ends when neither rule can decide
        // another edge.
        propagate@ while (true) {
            var round = true
            while (round) {
                round = false
                // (1) cardinality: close out a cell whose count is pinned to an endpoint, or
                // catch an infeasible target window.
                for ((pos, list) in incident) {
                    val (t, u) = counts(incident, st, pos)
                    if (u == 0) continue // fully assigned — the post-loop validator owns its truth
                    // A fuse's targets depend on the current counts of its linked switches, so
                    // they are recomputed on every pass.
                    val feasible = targetSet(def, pos) { counts(incident, st, it) }
                        .filter { it in t..(t + u) }
                    if (feasible.isEmpty()) return Outcome.CONTRADICTION
                    when {
                        // No open edge may turn on. For example, t=2, u=2 and feasible {2} forces
                        // both open edges off.
                        feasible.max() == t -> list.forEach { e ->
                            if (st[e] == null) { st[e] = false; round = true }
                        }
                        // Every open edge must turn on. For example, t=2, u=2 and feasible {4}
                        // forces both on. Both branches cannot hold at once, because u > 0 here.
                        feasible.min() == t + u -> list.forEach { e ->
                            if (st[e] == null) { st[e] = true; round = true }
                        }
                    }
                }
                // Connectivity runs only once a cardinality pass has changed nothing.
                if (round) continue
                // (2) connectivity: an open edge without which the generator cannot reach the
                // load is forced on; propagation then restarts.
                for (e in edges) {
                    if (st[e] != null) continue
                    if (!reachableGtoC(def, incident, st, e)) {
                        st[e] = true
                        // A single forced edge changes the counts, so propagation restarts from
                        // the cardinality rule.
                        continue@propagate
                    }
                }
            }

            // Any edge still undecided means propagation alone cannot finish the puzzle.
            if (st.values.any { it == null }) return Outcome.STALLED
            val sol = HashMap<Position, MutableSet<Direction>>()
            for (e in edges) if (st[e] == true) {
                sol.getOrPut(e.a) { mutableSetOf() }.add(e.dir)
                sol.getOrPut(e.b) { mutableSetOf() }.add(e.dir.opposite())
            }
            val exact = SolutionValidator(SolutionValidator.defaultRules(domains))
            val engine = BoardEngine(def)
            val assigned = sol.mapValues { (_, d) -> d.toSet() }
            // Propagation skips fully assigned cells and never proves a full route exists, so only
            // this check can certify.
            return if (exact.isSolved(def, engine, BoardState.fromSnapshot(assigned))) {
                Outcome.CERTIFIED
            } else {
                Outcome.CONTRADICTION
            }
        }
    }

    /** (assigned-active count, open count) of the edges currently incident to [pos]. */
    private fun counts(
        incident: Map<Position, List<Edge>>,
        st: Map<Edge, Boolean?>,
        pos: Position,
    ): Pair<Int, Int> {
        val list = incident[pos] ?: return 0 to 0
        var t = 0
        var u = 0
        for (e in list) when (st[e]) {
            true -> t++
            null -> u++
            false -> {}
        }
        return t to u
    }

    /** Is there a generator→load route using only not-off (undecided or on) edges, with edge
     *  [skip] excluded? When there is none, [skip] is needed on every such route. */
    private fun reachableGtoC(
        def: LevelDefinition,
        incident: Map<Position, List<Edge>>,
        st: Map<Edge, Boolean?>,
        skip: Edge,
    ): Boolean {
        val seen = HashSet<Position>()
        seen.add(def.generator)
        val queue = ArrayDeque<Position>()
        queue.add(def.generator)
        while (queue.isNotEmpty()) {
            val p = queue.removeFirst()
            for (e in incident[p].orEmpty()) {
                // Off edges and the edge under test are never traversed.
                if (e === skip || st[e] == false) continue
                // Edges are undirected, so the walk continues to whichever endpoint is not p.
                val other = if (p == e.a) e.b else e.a
                if (seen.add(other)) queue.add(other)
            }
        }
        return def.load in seen
    }

    /**
     * The degrees a cell may take: cells with a static domain → that domain; otherwise the cell is
     * a fuse, whose required degree is run through the degree cycle for every possible count of
     * active linked switches.
     */
    private fun targetSet(
        def: LevelDefinition,
        cell: Position,
        counts: (Position) -> Pair<Int, Int>,
    ): Set<Int> {
        val type = def.cellAt(cell)
        domains.staticDomainFor(type)?.let { return it }
        // A cell without a static domain must be a Fuse, otherwise this cast throws.
        val required = (type as CellType.Fuse).requiredDegree
        // each linked switch contributes its possible degree (0, 2 or 4) halved; the fuse's
        // count is the sum of these contributions over all its linked switches.
        var cycleCounts = setOf(0)
        for ((switchPos, switchType) in def.specialCells) {
            if (switchType !is CellType.Switch || switchType.linkedFuse != cell) continue
            val (t, u) = counts(switchPos)
            // For example, t=1 and u=2 give the window 1..3, leaving degree 2 and contribution
            // {1}.
            val choices = setOf(0, 2, 4).filter { it in t..(t + u) }.map { it / 2 }.toSet()
            // A switch with no feasible degree leaves the fuse no target, which the caller reports
            // as a contradiction.
            if (choices.isEmpty()) return emptySet()
            // This takes every pairwise sum. For example, {0,1} combined with {1} gives {1,2}.
            cycleCounts = cycleCounts.flatMap { a -> choices.map { it + a } }.toSet()
        }
        return cycleCounts.map {
            val cycle = BoardEngine.cycleValue(required, it)
            // A cycle value of 1 admits degree 0 as well as 1.
            if (cycle == 1) listOf(0, 1) else listOf(cycle)
        }
            .flatten()
            .toSet()
    }

    /** Every inside, non-Wall edge once (right/down orientation from each non-wall cell). */
    private fun enumerateEdges(def: LevelDefinition): List<Edge> {
        val out = mutableListOf<Edge>()
        for (pos in def.allPositions()) {
            if (def.cellAt(pos) is CellType.Wall) continue
            // Only right and down are tried, so each edge between two cells is produced exactly
            // once.
            for (d in listOf(Direction.RIGHT, Direction.DOWN)) {
                val n = pos.neighbor(d)
                if (def.isInside(n) && def.cellAt(n) !is CellType.Wall) out.add(Edge(pos, d))
            }
        }
        return out
    }
}

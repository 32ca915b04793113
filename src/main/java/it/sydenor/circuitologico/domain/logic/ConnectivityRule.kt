package it.sydenor.circuitologico.domain.logic

import it.sydenor.circuitologico.domain.model.LevelDefinition
import it.sydenor.circuitologico.domain.model.Position

/**
 * Connettività: tutti i nodi con almeno un cavo devono essere raggiungibili
 * dal [LevelDefinition.generator] (vicini a cavo), così come il load.
 *
 * Senza alcun cavo viene evidenziato il generatore; se il load non è
 * raggiunto viene evidenziato il load, altrimenti ogni nodo cablato non
 * raggiunto dal generatore.
 */
class ConnectivityRule : BoardRule {

    override fun check(
        def: LevelDefinition,
        engine: BoardEngine,
        state: BoardState,
    ): RuleResult {
        val wires = state.snapshot()
        // An empty board highlights only the generator, before any reachability is computed.
        if (wires.isEmpty()) return RuleResult(listOf(def.generator))

        val visited = HashSet<Position>()
        val queue = ArrayDeque<Position>()
        queue += def.generator
        visited += def.generator
        while (queue.isNotEmpty()) {
            val p = queue.removeFirst()
            val dirs = wires[p] ?: emptySet()
            for (d in dirs) {
                val n = p.neighbor(d)
                // The add fails for cells already queued, so loops in the wiring are not walked
                // twice. A neighbour with no wire entry is still marked reached.
                if (visited.add(n)) queue += n
            }
        }

        val orphans = wires.keys.filter { it !in visited }
        val loadReachable = def.load in visited
        return when {
            // An unreachable load is reported alone, even when orphaned wired cells also exist.
            !loadReachable -> RuleResult(listOf(def.load))
            orphans.isNotEmpty() -> RuleResult(orphans)
            else -> RuleResult.OK
        }
    }
}

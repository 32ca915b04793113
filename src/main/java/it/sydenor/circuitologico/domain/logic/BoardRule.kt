package it.sydenor.circuitologico.domain.logic

import it.sydenor.circuitologico.domain.model.LevelDefinition

/**
 * Regola verificabile sulla griglia e sullo stato del percorso, tramite il [BoardEngine].
 */
fun interface BoardRule {
    /** Applica la regola alla griglia corrente e allo stato del percorso. */
    fun check(def: LevelDefinition, engine: BoardEngine, state: BoardState): RuleResult
}

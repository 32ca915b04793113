package it.sydenor.circuitologico.domain.logic

import it.sydenor.circuitologico.domain.model.LevelDefinition

/**
 * Composes [BoardRule]s and decides whether a [BoardState] is the solution for a
 * puzzle. Generic over the rule set. Default rule set: StaticDegree, FuseDegree,
 * Connectivity.
 */
class SolutionValidator(private val rules: List<BoardRule> = defaultRules()) {

    /** First violated rule, or `null` when the state satisfies every rule =
     *  solved. Short-circuiting: callers that only need the boolean shouldn't
     *  pay for the rest. */
    fun firstViolation(def: LevelDefinition, engine: BoardEngine, state: BoardState): RuleResult? =
        rules.asSequence()
            .map { it.check(def, engine, state) }
            .firstOrNull { !it.isSatisfied }

    /** `true` iff [state] satisfies every rule. */
    fun isSolved(def: LevelDefinition, engine: BoardEngine, state: BoardState): Boolean =
        firstViolation(def, engine, state) == null

    companion object {
        /**
         * The domains reach only StaticDegreeRule. List order decides which violation
         * firstViolation reports first.
         */
        fun defaultRules(
            domains: DegreeDomains = DegreeDomains.DEFAULT,
        ): List<BoardRule> = listOf(StaticDegreeRule(domains), FuseDegreeRule(), ConnectivityRule())
    }
}

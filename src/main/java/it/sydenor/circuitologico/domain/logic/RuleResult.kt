package it.sydenor.circuitologico.domain.logic

import it.sydenor.circuitologico.domain.model.Position

/**
 * The outcome of checking one [BoardRule] against a puzzle + [BoardState]. Empty
 * [violations] means the rule is satisfied; otherwise it lists the offending positions.
 */
data class RuleResult(val violations: List<Position>) {
    val isSatisfied: Boolean get() = violations.isEmpty()

    companion object {
        // This is a shared instance for a rule with no violations.
        val OK = RuleResult(emptyList())
    }
}

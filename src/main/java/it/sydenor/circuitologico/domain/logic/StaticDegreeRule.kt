package it.sydenor.circuitologico.domain.logic

import it.sydenor.circuitologico.domain.model.LevelDefinition

/** Each cell with a static degree domain must have a degree inside that domain.
 *  Cells without a static domain are not checked by this rule. */
class StaticDegreeRule(
    private val domains: DegreeDomains = DegreeDomains.DEFAULT,
) : BoardRule {
    override fun check(def: LevelDefinition, engine: BoardEngine, state: BoardState): RuleResult {
        // Walls and fuses get a null domain here and are skipped, so a cell passes unless it has a
        // domain.
        val violations = def.allPositions().filter { pos ->
            val allowed = domains.staticDomainFor(def.cellAt(pos))
            allowed != null && state.degreeAt(pos) !in allowed
        }.toList()
        return RuleResult(violations)
    }
}

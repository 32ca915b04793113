package it.sydenor.circuitologico.domain.logic

import it.sydenor.circuitologico.domain.model.CellType
import it.sydenor.circuitologico.domain.model.LevelDefinition

/**
 * Invariante: ogni fuse ha grado pari al grado effettivo richiesto
 * (vedi [BoardEngine.effectiveDegree]).
 *
 * Vengono evidenziati i fuse non conformi. Se il grado richiesto è 1 è
 * accettato anche il grado 0.
 */
class FuseDegreeRule : BoardRule {

    override fun check(
        def: LevelDefinition,
        engine: BoardEngine,
        state: BoardState,
    ): RuleResult {
        // Fuses are found through cellAt on the special-cell keys, so the target comes from the
        // engine's effective degree and not the stored value.
        val offenders = def.specialCells
            .filter { def.cellAt(it.key) is CellType.Fuse }
            .keys
            .filter { key ->
                val target = engine.effectiveDegree(key, state)
                val deg = state.degreeAt(key)
                when {
                    // A target of 1 accepts degree 0 or 1. Negative degrees and degrees of 2 or
                    // more are reported.
                    target == 1 -> deg < 0 || deg >= 2     // 1 o 0 OK
                    else -> deg != target                  // target esatto
                }
            }
        return RuleResult(offenders)
    }
}

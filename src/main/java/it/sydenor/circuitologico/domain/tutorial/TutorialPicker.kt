package it.sydenor.circuitologico.domain.tutorial

import it.sydenor.circuitologico.domain.model.CellType
import it.sydenor.circuitologico.domain.model.LevelDefinition

/**
 * Pure-Kotlin selector that decides which tutorial (if any) should be
 * surfaced when the player loads a level. The caller passes the level
 * definition + the set of already-seen keys; we return the first
 * applicable, unseen tutorial in priority order. No state, no IO.
 *
 * Order matters: FIRST_DRAG before WALL before FUSE_T before FUSE_CROSS
 * before SWITCH. The first match wins.
 */
object TutorialPicker {
    fun pickForLevel(definition: LevelDefinition, seen: Set<TutorialKey>): TutorialKey? {
        // Only special cells are inspected, so a level with none yields FIRST_DRAG or null.
        val cells = definition.specialCells.values
        // FIRST_DRAG always applies, so every level returns it until it has been seen.
        val candidates: List<Pair<TutorialKey, Boolean>> = listOf(
            TutorialKey.FIRST_DRAG to true,
            TutorialKey.WALL to cells.any { it is CellType.Wall },
            TutorialKey.FUSE_T to cells.any { it is CellType.Fuse && it.requiredDegree == 3 },
            TutorialKey.FUSE_CROSS to cells.any { it is CellType.Fuse && it.requiredDegree == 4 },
            TutorialKey.SWITCH to cells.any { it is CellType.Switch },
        )
        // For example, with FIRST_DRAG seen, a level with a wall and a switch yields WALL. Returns
        // null once all applicable keys are seen.
        return candidates
            .firstOrNull { (key, applies) -> applies && key !in seen }
            ?.first
    }

    /** SOFT_HINT is not tied to a level; it is offered once, until seen. */
    fun pickForHint(seen: Set<TutorialKey>): TutorialKey? =
        if (TutorialKey.SOFT_HINT !in seen) TutorialKey.SOFT_HINT else null
}

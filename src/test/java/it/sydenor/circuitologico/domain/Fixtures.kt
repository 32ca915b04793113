/*
 * Builders shared by the domain tests: level() wraps a size, the generator, the load and extra
 * special cells into a LevelDefinition, adding generator and load last so they override any cell
 * given at the same spot, and wired() lays cables along position paths through a fresh
 * BoardEngine.
 */
package it.sydenor.circuitologico.domain

import it.sydenor.circuitologico.domain.logic.BoardEngine
import it.sydenor.circuitologico.domain.logic.BoardState
import it.sydenor.circuitologico.domain.model.CellType
import it.sydenor.circuitologico.domain.model.Direction
import it.sydenor.circuitologico.domain.model.LevelDefinition
import it.sydenor.circuitologico.domain.model.Position

fun p(row: Int, col: Int) = Position(row, col)

/** A [width]x[height] level; the generator and load are also entered as special cells. */
fun level(
    width: Int,
    height: Int,
    generator: Position,
    load: Position,
    vararg cells: Pair<Position, CellType>,
    optimalTimeMs: Long = 10_000,
) = LevelDefinition(
    id = "test-${width}x$height",
    width = width,
    height = height,
    specialCells = mapOf(*cells) + mapOf(generator to CellType.Generator, load to CellType.Load),
    generator = generator,
    load = load,
    optimalTimeMs = optimalTimeMs,
)

/** G(0,0) - (0,1) - C(0,2): a single forced route. */
fun line() = level(3, 1, p(0, 0), p(0, 2))

/** Open 2x2, G(0,0), C(1,1): exactly two routes, over (0,1) or over (1,0). */
fun square() = level(2, 2, p(0, 0), p(1, 1))

/** Open 2x2 with a wall at (1,0): the one route G(0,0) - (0,1) - C(1,1). */
fun bend() = level(2, 2, p(0, 0), p(1, 1), p(1, 0) to CellType.Wall)

/**
 * first throws NoSuchElementException when b is not a neighbour of a, so a path that skips a cell
 * fails at once.
 */
fun dirTo(a: Position, b: Position): Direction = Direction.entries.first { a.neighbor(it) == b }

/** A state with cables along each of [paths] (consecutive positions are neighbours). */
fun wired(def: LevelDefinition, vararg paths: List<Position>): BoardState {
    val engine = BoardEngine(def)
    val state = BoardState.empty()
    // Each adjacent pair is one toggle, so a path of n positions lays n-1 cables; a refused toggle
    // fails the check with IllegalStateException.
    for (path in paths) path.zipWithNext { a, b ->
        check(engine.toggleEdge(state, a, dirTo(a, b))) { "toggle $a -> $b refused" }
    }
    return state
}

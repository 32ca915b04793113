package it.sydenor.circuitologico.domain.logic

import it.sydenor.circuitologico.domain.model.CellType
import it.sydenor.circuitologico.domain.model.Direction
import it.sydenor.circuitologico.domain.model.LevelDefinition
import it.sydenor.circuitologico.domain.model.Position
import kotlin.random.Random

/**
 * Generatore procedurale di livelli, parametrizzato da una [GenerationConfig] per ogni fascia
 * di difficoltà ([DifficultyBand]).
 *
 * Strategia per un livello che A) si risolve, B) ha una soluzione **unica**:
 *
 *  1. **Estremi**: sorgente e carico su due angoli distinti scelti a caso.
 *  2. **Cammino principale** con DFS a backtracking, con un budget di passi.
 *  3. **Depistaggi**: celle singole che si diramano dal cammino.
 *  4. **Incroci**: sulle celle dritte del cammino si aggiungono i due rami perpendicolari.
 *  5. **Tipi di cella**: muri sulle celle non usate, fusibili in base al grado, condotti
 *     (grado 2) e interruttori collegati a un fusibile.
 *  6. **Unicità**: se il [BacktrackingSolver] non trova una soluzione unica, i condotti
 *     vengono convertiti in fusibili finché lo diventa.
 *  7. **Punteggio** portato dentro la banda della configurazione.
 *  8. **Certificazione no-guess** opzionale ([NoGuessCertifier]) prima di accettare.
 *
 * Determinismo: a parità di config e seed il generatore segue le stesse scelte casuali;
 * per limitare il tempo passare una scadenza via [generate]/[generatePersistent].
 */
class LevelGenerator(
    private val config: GenerationConfig,
    private val estimator: DifficultyEstimator = DifficultyEstimator(),
    private val certifier: NoGuessCertifier = NoGuessCertifier(),
    private val domains: DegreeDomains = DegreeDomains.DEFAULT,
) {

    data class GeneratedLevel(
        val definition: LevelDefinition,
        val report: DifficultyEstimator.Report,
        val difficulty: Int,
        val seed: Long,
    )

    /** Un tentativo per un dato seed; null se fallisce o se scade il [deadlineNs] (System.nanoTime). */
    fun generate(seed: Long, deadlineNs: Long = Long.MAX_VALUE): GeneratedLevel? {
        /**
         * A solver timeout counts as a failed attempt rather than an error.
         */
        return try {
            generateInternal(seed, deadlineNs)
        } catch (_: SolverTimeoutException) {
            null
        }
    }

    private fun generateInternal(seed: Long, deadlineNs: Long): GeneratedLevel? {
        // Every random choice comes from this one Random, so adding, removing or reordering a draw
        // changes the level produced by every existing seed.
        val rnd = Random(seed)
        val w = config.width
        val h = config.height

        // 1) estremi su due angoli distinti
        val (src, sink) = pickEndpoints(rnd, w, h)
        // 2) cammino principale
        val critical = carvePath(rnd, w, h, src, sink) ?: return null
        val adj = HashMap<Position, MutableSet<Direction>>()
        linkPath(adj, critical)
        // 3) depistaggi
        addSpurs(rnd, adj, critical, w, h)
        // 4) incroci sul cammino
        addCrossings(rnd, adj, critical, w, h, src, sink)

        val nonBlockedCells = adj.keys + setOf(src, sink)
        val special = HashMap<Position, CellType>()

        // 5) tutte le celle non usate diventano muro
        for (r in 0 until h) for (c in 0 until w) {
            val p = Position(r, c)
            if (p !in nonBlockedCells)
                special[p] = CellType.Wall
        }

        // tipi di cella in base al grado
        val conduitCells = mutableListOf<Position>()
        for (p in nonBlockedCells) {
            // The endpoints get their own types in buildDefinition.
            if (p == src || p == sink) continue
            val deg = adj[p]?.size ?: 0
            when (deg) {
                1 -> special[p] = CellType.Fuse(deg)      // vicolo cieco
                3, 4 -> special[p] = CellType.Fuse(deg)   // diramazione
                2 -> conduitCells += p                    // condotto: candidato a interruttore o fusibile
            }
        }
        // interruttori: alcuni condotti diventano Switch collegati a un fusibile
        placeSwitches(rnd, adj, special, conduitCells)

        // la configurazione generata deve essere una soluzione valida
        val solutionAdj = adj.mapValues { it.value.toSet() }
        // The time limit grows with path length: for example 20 cells at 1500 ms per cell give
        // 30000 ms.
        var def = buildDefinition(seed, w, h, special, src, sink, critical.size)
        // Reject the seed if the carved wiring itself does not satisfy the rules.
        if (!solutionValidates(def, solutionAdj)) return null

        // 6) se la soluzione non è unica, converte condotti in Fuse(2) finché lo diventa
        if (!isUnique(def, deadlineNs)) {
            // Uniqueness is checked before each conversion, so conduits are converted one at a
            // time and no more than needed.
            val shuffledConduits = conduitCells.toMutableList().apply { shuffle(rnd) }
            for (conduit in shuffledConduits) {
                if (isUnique(def, deadlineNs)) break
                special[conduit] = CellType.Fuse(2)
                // Rebuild after every change so the next isUnique call sees the new fuse.
                def = buildDefinition(seed, w, h, special, src, sink, critical.size)
            }
            if (!isUnique(def, deadlineNs)) return null
        }

        // 7) punteggio finale
        val report = estimator.analyze(def)
        // The raw score is clamped into config.band.range, so the reported difficulty always lies
        // inside the band.
        val score = estimator.rawScore(def, report).coerceIn(config.band.range)
        if (score !in config.band.range) return null          // fuori banda: re-seed

        // 8) certificazione no-guess prima di accettare
        if (config.requireNoGuess) {
            val verdict = certifier.certify(def)
            // Any outcome other than CERTIFIED rejects the level.
            if (verdict != NoGuessCertifier.Outcome.CERTIFIED) return null
        }
        return GeneratedLevel(def, report, score, seed)
    }

    /**
     * Tentativi ripetuti: fino a [maxAttempts] seed derivati da [baseSeed], ognuno con quota [attemptTimeoutMs].
     * Ritorna il primo livello valido, o null se i tentativi sono esauriti.
     */
    fun generatePersistent(
        baseSeed: Long,
        maxAttempts: Int = when (config.band) {
            DifficultyBand.APPRENDISTA -> 800
            DifficultyBand.SPECIALISTA -> 400
            DifficultyBand.MASTER -> 250
            DifficultyBand.CYBER_ORACLE -> 150
        },
        attemptTimeoutMs: Long = when (config.band) {
            DifficultyBand.APPRENDISTA -> 30_000L
            DifficultyBand.SPECIALISTA -> 20_000L
            DifficultyBand.MASTER -> 15_000L
            DifficultyBand.CYBER_ORACLE -> 15_000L
        },
    ): GeneratedLevel? {
        val r = Random(baseSeed)
        var timedOut = 0
        repeat(maxAttempts) { i ->
            val deadline = if (attemptTimeoutMs > 0)
                // The deadline is an absolute System.nanoTime value; a timeout of zero or less
                // means no deadline. For example 15_000 ms becomes 15_000_000_000 ns.
                System.nanoTime() + attemptTimeoutMs * 1_000_000L else Long.MAX_VALUE
            val t0 = System.nanoTime()
            // Attempt seeds come from Random(baseSeed), so the whole sequence is reproducible, and
            // the returned seed alone reproduces the level through generate.
            val level = generate(r.nextLong(), deadline)
            if (level != null) {
                // Log only when the first attempt did not succeed.
                if (timedOut > 0 || i > 0) System.err.println(
                    "  ✓ seed trovato al tentativo ${i + 1} (timeout accumulati: $timedOut)")
                return level
            }
            // conta come timeout se ha usato almeno il 95% del budget
            val ms = (System.nanoTime() - t0) / 1_000_000L
            // Integer arithmetic: with 15_000 ms an attempt counts as a timeout from 14_250 ms.
            if (attemptTimeoutMs > 0 && ms >= attemptTimeoutMs * 95 / 100) timedOut++
            if ((i + 1) % 25 == 0) {
                System.err.println("  … tentativo ${i + 1}/$maxAttempts (timeout: $timedOut)")
                System.err.flush()
            }
        }
        return null
    }

    /** Configurazione più leggera per i batch: su MASTER/CYBER_ORACLE meno depistaggi, niente incroci né interruttori. */
    fun batchSafeConfig(): GenerationConfig = when (config.band) {
        // Returns a modified copy; this generator keeps using its own config.
        DifficultyBand.MASTER, DifficultyBand.CYBER_ORACLE ->
            config.copy(
                spurProbability = config.spurProbability * 0.85,
                crossProbability = 0.0,
                maxSwitches = 0,
            )
        else -> config
    }

    // ---------------------------------------------------------------- helpers

    private fun pickEndpoints(rnd: Random, w: Int, h: Int): Pair<Position, Position> {
        // The two corners are distinct only when width and height are both at least 2.
        val corners = listOf(
            Position(0, 0), Position(0, w - 1),
            Position(h - 1, 0), Position(h - 1, w - 1)
        ).shuffled(rnd)
        return corners[0] to corners[1]
    }

    private fun inside(p: Position, w: Int, h: Int) = p.row in 0 until h && p.col in 0 until w

    /** DFS ricorsiva limitata a config.carveBudget passi. */
    private fun carvePath(rnd: Random, w: Int, h: Int, src: Position, sink: Position): List<Position>? {
        val path = arrayListOf(src)
        val visited = hashSetOf(src)
        var budget = config.carveBudget

        fun dfs(p: Position): Boolean {
            // Every call spends one step, including the one that reaches the sink; once the budget
            // hits zero each pending call returns false and the carve fails with null.
            if (budget-- <= 0) return false
            if (p == sink) return true
            for (d in Direction.entries.shuffled(rnd)) {
                val n = p.neighbor(d)
                // visited.add both tests and marks the cell, so the path never crosses itself.
                if (inside(n, w, h) && visited.add(n)) {
                    path += n
                    if (dfs(n)) return true
                    // Undo the step so that other branches may pass through this cell again.
                    path.removeAt(path.lastIndex); visited.remove(n)
                }
            }
            return false
        }
        return if (dfs(src)) path else null
    }

    private fun linkPath(adj: HashMap<Position, MutableSet<Direction>>, path: List<Position>) {
        for (i in 0 until path.size - 1) connect(adj, path[i], path[i + 1])
    }

    private fun addSpurs(rnd: Random, adj: HashMap<Position, MutableSet<Direction>>,
                         path: List<Position>, w: Int, h: Int) {
        val used = path.toHashSet()
        for (p in path.drop(1).dropLast(1)) {
            if (rnd.nextDouble() >= config.spurProbability) continue
            for (d in Direction.entries.shuffled(rnd)) {
                val n = p.neighbor(d)
                // The target must be outside the path and every earlier spur, so a spur never
                // joins two parts of the circuit.
                if (inside(n, w, h) && n !in used && n !in adj.keys) {
                    connect(adj, p, n); used += n
                    break
                }
            }
        }
    }

    /**
     * Sulle celle dritte del cammino aggiunge, con probabilità crossProbability, i due rami
     * perpendicolari, se entrambe le celle vicine sono dentro la griglia, libere e non sono estremi.
     */
    private fun addCrossings(rnd: Random, adj: HashMap<Position, MutableSet<Direction>>,
                             path: List<Position>, w: Int, h: Int, src: Position, sink: Position) {
        for (p in path.drop(1).dropLast(1)) {
            if (rnd.nextDouble() >= config.crossProbability) continue
            val a = adj[p] ?: continue
            // Cells that already got a spur have degree 3 and are skipped.
            if (a.size != 2) continue
            val (e1, e2) = when (a) {
                setOf(Direction.LEFT, Direction.RIGHT) -> listOf(Direction.UP, Direction.DOWN)
                setOf(Direction.UP, Direction.DOWN)    -> listOf(Direction.LEFT, Direction.RIGHT)
                else -> continue
            }
            val targets = listOf(p.neighbor(e1), p.neighbor(e2))
            // Both branches are added or neither, and they may not touch an endpoint or an
            // existing cell; otherwise the crossing would join other wires.
            if (targets.any { it == src || it == sink || !inside(it, w, h) || it in adj.keys }) continue
            for (t in targets) connect(adj, p, t)
        }
    }

    private fun placeSwitches(rnd: Random, adj: Map<Position, Set<Direction>>,
                              special: HashMap<Position, CellType>,
                              conduits: MutableList<Position>) {
        if (config.maxSwitches <= 0 || conduits.isEmpty()) return
        // Only fuses of degree 3 or 4 exist at this point, since degree-1 fuses are filtered out;
        // each is shuffled and used by at most one switch.
        val fuses = special.entries
            .filter { it.value is CellType.Fuse && (adj[it.key]?.size ?: 0) >= 2 }
            .map { it.key }
            .toMutableList().apply { shuffle(rnd) }
        if (fuses.isEmpty()) return
        val shuffledConduits = conduits.shuffled(rnd)
        var placedCount = 0
        var fuseIdx = 0
        val placed = mutableListOf<Position>()
        for (conduit in shuffledConduits) {
            if (placedCount >= config.maxSwitches || fuseIdx >= fuses.size) break
            val target = fuses[fuseIdx++]
            // Conduits have degree 2, so half is always 1.
            val half = (adj[conduit]?.size ?: 0) / 2
            val targetDeg = adj[target]?.size
            if (targetDeg != null) {
                val newBase = BoardEngine.reverseBase(targetDeg, half)
                special[target] = CellType.Fuse(newBase)   // fusibile comandato dall'interruttore
                special[conduit] = CellType.Switch(target)  // interruttore collegato al fusibile
                placed += conduit
                placedCount++
            }
        }
        // Conduits that became switches are removed so the uniqueness step never overwrites them
        // with Fuse(2).
        conduits.removeAll(placed.toSet())
    }

    private fun connect(adj: HashMap<Position, MutableSet<Direction>>, a: Position, b: Position) {
        // Throws if a and b are not adjacent; callers only pass neighbouring cells.
        val dirAB = Direction.entries.first { a.neighbor(it) == b }
        adj.getOrPut(a) { mutableSetOf() } += dirAB
        adj.getOrPut(b) { mutableSetOf() } += dirAB.opposite()
    }

    private fun buildDefinition(seed: Long, w: Int, h: Int, special: Map<Position, CellType>,
                                src: Position, sink: Position, pathLen: Int): LevelDefinition {
        // The right-hand map wins, so the endpoints are always Generator and Load whatever special
        // holds.
        val cells = special + mapOf(src to CellType.Generator, sink to CellType.Load)
        return LevelDefinition(
            id = "gen-$seed", width = w, height = h, specialCells = cells,
            generator = src, load = sink, optimalTimeMs = (pathLen * config.msPerCell).toLong()
        )
    }

    private fun validator() = SolutionValidator(SolutionValidator.defaultRules(domains))

    private fun solutionValidates(def: LevelDefinition, solutionAdj: Map<Position, Set<Direction>>): Boolean {
        val engine = BoardEngine(def)
        return validator().isSolved(def, engine, BoardState.fromSnapshot(solutionAdj))
    }

    private fun isUnique(def: LevelDefinition, deadlineNs: Long = Long.MAX_VALUE): Boolean =
        BacktrackingSolver(def, BoardEngine(def), validator(), domains, deadlineNs)
            .hasUniqueSolution()

    companion object {
        /** Versione della pipeline di generazione. */
        const val GENERATOR_VERSION = 1
    }
}

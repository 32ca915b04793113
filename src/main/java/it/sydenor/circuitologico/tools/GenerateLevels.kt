package it.sydenor.circuitologico.tools

import it.sydenor.circuitologico.data.network.toDto
import it.sydenor.circuitologico.domain.logic.DifficultyBand
import it.sydenor.circuitologico.domain.logic.GenerationConfig
import it.sydenor.circuitologico.domain.logic.LevelGenerator
import java.io.File
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Avvio batch del [LevelGenerator]: genera i livelli da `a` a `b` (seed = numero del livello) e li
 * scrive come `level_NNN.json` nella cartella data (default `src/main/assets/levels`).
 *
 *     mvn -B compile exec:java@generate-levels -Dexec.args="a b [cartella]"
 */
fun main(args: Array<String>) {
    val from = args[0].toInt()
    val to = args.getOrNull(1)?.toInt() ?: from
    val dir = File(args.getOrNull(2) ?: "src/main/assets/levels").apply { mkdirs() }
    for (n in from..to) {
        val config = LevelGenerator(GenerationConfig.forBand(DifficultyBand.forLevel(n))).batchSafeConfig()
        val level = LevelGenerator(config).generatePersistent(baseSeed = n.toLong())
            ?: error("Livello $n: nessun seed valido")
        val file = File(dir, "level_%03d.json".format(n))
        file.writeText(Json.encodeToString(level.definition.copy(id = "level-$n").toDto()))
        System.err.println("Livello $n (${config.band}, difficoltà ${level.difficulty}) → ${file.path}")
    }
}

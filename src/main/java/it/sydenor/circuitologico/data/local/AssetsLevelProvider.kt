/*
 * Loads level definitions from JSON asset files, decoding each through a DTO into the domain model
 * and memoizing the results. A single lookup opens the zero-padded file for that number and fills
 * a per-number cache. all() lists the directory once under a mutex, then stores the list and its
 * size and seeds the per-number cache by sorted position. count() reuses that stored size, calling
 * all() first if the size is not yet known.
 */
package it.sydenor.circuitologico.data.local

import android.content.Context
import it.sydenor.circuitologico.data.network.LevelDefinitionDto
import it.sydenor.circuitologico.data.network.toDomain
import it.sydenor.circuitologico.domain.model.LevelDefinition
import it.sydenor.circuitologico.domain.repository.LevelProvider
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * Reads `assets/levels/level_NNN.json` and decodes them into [LevelDefinition]s,
 * caching each decoded level in memory.
 */
class AssetsLevelProvider(
    private val context: Context,
    private val json: Json = Json { ignoreUnknownKeys = true; explicitNulls = false }
) : LevelProvider {

    companion object {
        private const val LEVELS_DIR = "levels"
    }

    private val cache = ConcurrentHashMap<Int, LevelDefinition>()
    @Volatile private var allCache: List<LevelDefinition>? = null
    // -1 means all() has not finished yet, and count() treats any negative value as unknown.
    @Volatile private var totalCount: Int = -1
    private val listLock = Mutex()

    override suspend fun get(levelNumber: Int): LevelDefinition? = withContext(Dispatchers.IO) {
        // A missing or undecodable file yields null and is not cached, so it is tried again on the
        // next call.
        cache[levelNumber] ?: loadFromAssets(levelNumber)?.also { cache[levelNumber] = it }
    }

    override suspend fun all(): List<LevelDefinition> = listLock.withLock {
        allCache ?: withContext(Dispatchers.IO) {
            val names = context.assets.list(LEVELS_DIR).orEmpty()
                .filter { it.startsWith("level_") && it.endsWith(".json") }
                .sorted()
            // Files that fail to decode are dropped, so the list can be shorter than the filtered
            // directory listing.
            val list = names.mapNotNull { runCatching { decode(it) }.getOrNull() }
            allCache = list
            totalCount = list.size
            // Levels are keyed by their 1-based position in the sorted list.
            list.forEachIndexed { index, level -> cache[index + 1] = level }
            list
        }
    }

    override suspend fun count(): Int {
        totalCount.takeIf { it >= 0 }?.let { return it }
        return all().size
    }

    private fun loadFromAssets(levelNumber: Int): LevelDefinition? {
        // Pads the number to three digits, so 7 becomes level_007.json, while 1234 stays
        // level_1234.json.
        val name = "level_%03d.json".format(levelNumber)
        return runCatching { decode(name) }.getOrNull()
    }

    private fun decode(fileName: String): LevelDefinition {
        val path = "$LEVELS_DIR/$fileName"
        context.assets.open(path).bufferedReader().use { reader ->
            val text = reader.readText()
            return json.decodeFromString(LevelDefinitionDto.serializer(), text).toDomain()
        }
    }
}

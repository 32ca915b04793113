/*
 * Keeps each level's best completion in a state flow that observers can collect. A mutex
 * serializes writes, so concurrent marks cannot overwrite each other's read-modify-write.
 */
package it.sydenor.circuitologico.data.local

import it.sydenor.circuitologico.domain.progress.LevelCompletion
import it.sydenor.circuitologico.domain.progress.LevelProgressRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Volatile in-memory store: nothing survives a process death.
 */
@Singleton
class InMemoryLevelProgressRepository @Inject constructor() : LevelProgressRepository {

    private val mutex = Mutex()
    private val store = MutableStateFlow<Map<Int, LevelCompletion>>(emptyMap())

    override fun completionsFlow(): Flow<Map<Int, LevelCompletion>> = store

    override suspend fun mark(completion: LevelCompletion) = mutex.withLock {
        val existing = store.value[completion.levelNumber]
        // More stars win, and a tie goes to the faster time. For example, an existing 2 stars in
        // 40000 ms loses to a new 2 stars in 35000 ms. Equal stars and equal time keep the
        // existing entry.
        val best = when {
            existing == null -> completion
            completion.stars > existing.stars -> completion
            completion.stars == existing.stars && completion.timeMs < existing.timeMs -> completion
            else -> existing
        }
        store.value = store.value + (completion.levelNumber to best)
    }

    override suspend fun get(levelNumber: Int): LevelCompletion? = store.value[levelNumber]
}

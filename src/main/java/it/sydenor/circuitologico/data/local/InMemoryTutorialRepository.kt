package it.sydenor.circuitologico.data.local

import it.sydenor.circuitologico.domain.tutorial.TutorialKey
import it.sydenor.circuitologico.domain.tutorial.TutorialRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * Volatile in-memory store of the seen tutorials: nothing survives a process death.
 */
class InMemoryTutorialRepository : TutorialRepository {
    private val seen = MutableStateFlow<Set<TutorialKey>>(emptySet())

    override suspend fun seenKeys(): Set<TutorialKey> = seen.value

    override suspend fun markSeen(key: TutorialKey) = seen.update { it + key }
}

package it.sydenor.circuitologico.domain.tutorial

/**
 * Stores the seen keys that TutorialPicker uses to skip tutorials.
 */
interface TutorialRepository {
    /** Returns the tutorials the user has already seen. */
    suspend fun seenKeys(): Set<TutorialKey>

    /** Records that the user has seen [key]; future calls to [seenKeys] include it. */
    suspend fun markSeen(key: TutorialKey)
}

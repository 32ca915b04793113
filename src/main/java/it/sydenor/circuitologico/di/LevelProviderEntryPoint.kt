package it.sydenor.circuitologico.di

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import it.sydenor.circuitologico.domain.repository.LevelProvider

/**
 * Accesso manuale al [LevelProvider] per il codice che non riceve dipendenze per iniezione.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface LevelProviderEntryPoint {
    /**
     * Returns the same singleton LevelProvider bound in AppModule, for callers that read it
     * through the application entry point.
     */
    fun levelProvider(): LevelProvider
}

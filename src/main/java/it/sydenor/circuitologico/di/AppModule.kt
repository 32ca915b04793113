/*
 * Registers app-wide bindings in Hilt's singleton component. The shared ActivityHolder feeds
 * GpgManagerImpl, and the Room database backs PendingSyncDao. GameRepository and
 * LevelProgressRepository are bound to implementations that Hilt injects itself. Methods marked
 * @Singleton build one instance per application component, and the others run again on every
 * injection.
 */
package it.sydenor.circuitologico.di

import android.content.Context
import androidx.room.Room
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import it.sydenor.circuitologico.data.local.AppDatabase
import it.sydenor.circuitologico.data.local.AssetsLevelProvider
import it.sydenor.circuitologico.data.local.InMemoryLevelProgressRepository
import it.sydenor.circuitologico.data.local.InMemoryTutorialRepository
import it.sydenor.circuitologico.data.network.ActivityHolder
import it.sydenor.circuitologico.data.network.GpgManager
import it.sydenor.circuitologico.data.network.GpgManagerImpl
import it.sydenor.circuitologico.data.offline.PendingSyncDao
import it.sydenor.circuitologico.data.repository.GameRepositoryImpl
import it.sydenor.circuitologico.domain.progress.LevelProgressRepository
import it.sydenor.circuitologico.domain.repository.GameRepository
import it.sydenor.circuitologico.domain.repository.LevelProvider
import it.sydenor.circuitologico.domain.tutorial.TutorialRepository
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** Provides app-wide dependencies. */
@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /**
     * This single holder is the one that provideGpgManager receives.
     */
    @Provides
    @Singleton
    fun provideActivityHolder(): ActivityHolder = ActivityHolder()

    @Provides
    @Singleton
    fun provideGpgManager(holder: ActivityHolder): GpgManager =
        GpgManagerImpl(holder, "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")

    @Provides
    @Singleton
    fun provideLevelProvider(@ApplicationContext context: Context): LevelProvider =
        AssetsLevelProvider(context)

    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): AppDatabase =
        Room.databaseBuilder(context, AppDatabase::class.java, "circuito.db").build()

    /**
     * Unscoped, so each request calls pendingSyncDao() again on the single database.
     */
    @Provides
    fun providePendingDao(db: AppDatabase): PendingSyncDao = db.pendingSyncDao()

    /**
     * Hilt builds GameRepositoryImpl through its injectable constructor, and this binding only
     * exposes it as the interface.
     */
    @Provides
    @Singleton
    fun provideGameRepository(impl: GameRepositoryImpl): GameRepository = impl

    /**
     * Unqualified binding, so any CoroutineDispatcher injected without a qualifier gets
     * Dispatchers.IO.
     */
    @Provides
    fun provideIoDispatcher(): CoroutineDispatcher = Dispatchers.IO

    @Provides
    @Singleton
    fun provideTutorialRepository(): TutorialRepository = InMemoryTutorialRepository()

    @Provides
    @Singleton
    fun provideLevelProgressRepository(impl: InMemoryLevelProgressRepository): LevelProgressRepository = impl
}

/*
 * Exposes an InMemoryLevelProgressRepository as the LevelProgressRepository binding. get obtains
 * the in-memory implementation from implProvider, passes it through
 * AppModule.INSTANCE.provideLevelProgressRepository and rejects a null result; create and the
 * constructor only store the provider.
 */
package it.sydenor.circuitologico.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import it.sydenor.circuitologico.data.local.InMemoryLevelProgressRepository;
import it.sydenor.circuitologico.domain.progress.LevelProgressRepository;

import javax.inject.Provider;

public final class AppModule_ProvideLevelProgressRepositoryFactory implements Factory<LevelProgressRepository> {
  /**
   * Kept as a provider instead of an instance, so the implementation is requested only when get
   * runs.
   */
  private final Provider<InMemoryLevelProgressRepository> implProvider;

  public AppModule_ProvideLevelProgressRepositoryFactory(
      Provider<InMemoryLevelProgressRepository> implProvider) {
    this.implProvider = implProvider;
  }

  @Override
  public LevelProgressRepository get() {
    return provideLevelProgressRepository(implProvider.get());
  }

  public static AppModule_ProvideLevelProgressRepositoryFactory create(
      Provider<InMemoryLevelProgressRepository> implProvider) {
    return new AppModule_ProvideLevelProgressRepositoryFactory(implProvider);
  }

  public static LevelProgressRepository provideLevelProgressRepository(
      InMemoryLevelProgressRepository impl) {
    // Static path for callers that already hold the implementation; it throws instead of returning
    // null.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideLevelProgressRepository(impl));
  }
}

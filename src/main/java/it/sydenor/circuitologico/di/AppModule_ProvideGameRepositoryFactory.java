/*
 * Turns a GameRepositoryImpl into the GameRepository binding: get pulls the implementation from
 * implProvider, passes it to AppModule.INSTANCE.provideGameRepository and fails if that returns
 * null.
 */
package it.sydenor.circuitologico.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import it.sydenor.circuitologico.data.repository.GameRepositoryImpl;
import it.sydenor.circuitologico.domain.repository.GameRepository;

import javax.inject.Provider;

public final class AppModule_ProvideGameRepositoryFactory implements Factory<GameRepository> {
  /**
   * Queried on every get call; whether it hands back the same object each time depends on the
   * provider, not on this factory.
   */
  private final Provider<GameRepositoryImpl> implProvider;

  public AppModule_ProvideGameRepositoryFactory(Provider<GameRepositoryImpl> implProvider) {
    this.implProvider = implProvider;
  }

  @Override
  public GameRepository get() {
    return provideGameRepository(implProvider.get());
  }

  public static AppModule_ProvideGameRepositoryFactory create(
      Provider<GameRepositoryImpl> implProvider) {
    return new AppModule_ProvideGameRepositoryFactory(implProvider);
  }

  /**
   * Usable without a provider when a caller already holds the implementation; the same null check
   * applies.
   */
  public static GameRepository provideGameRepository(GameRepositoryImpl impl) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideGameRepository(impl));
  }
}

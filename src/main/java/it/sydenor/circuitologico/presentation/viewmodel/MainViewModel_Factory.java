/*
 * Creates MainViewModel objects from a LevelProvider, a GameRepository and a GpgManager. The
 * constructor and create keep the three providers. get asks each for a value and passes them to
 * newInstance, which invokes the MainViewModel constructor. Nothing is cached, so each get gives a
 * new view model.
 */
package it.sydenor.circuitologico.presentation.viewmodel;

import dagger.internal.Factory;

import it.sydenor.circuitologico.data.network.GpgManager;
import it.sydenor.circuitologico.domain.repository.GameRepository;
import it.sydenor.circuitologico.domain.repository.LevelProvider;

import javax.inject.Provider;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
  private final Provider<LevelProvider> levelsProvider;

  private final Provider<GameRepository> gameProvider;

  private final Provider<GpgManager> gpgProvider;

  public MainViewModel_Factory(Provider<LevelProvider> levelsProvider,
      Provider<GameRepository> gameProvider, Provider<GpgManager> gpgProvider) {
    this.levelsProvider = levelsProvider;
    this.gameProvider = gameProvider;
    this.gpgProvider = gpgProvider;
  }

  @Override
  public MainViewModel get() {
    // Lookups follow constructor order: levels, game repository, then GpgManager; an exception
    // from an earlier provider skips the later ones.
    return newInstance(levelsProvider.get(), gameProvider.get(), gpgProvider.get());
  }

  public static MainViewModel_Factory create(Provider<LevelProvider> levelsProvider,
      Provider<GameRepository> gameProvider, Provider<GpgManager> gpgProvider) {
    return new MainViewModel_Factory(levelsProvider, gameProvider, gpgProvider);
  }

  /**
   * Static entry for callers that already hold all three dependencies; no null checks are made.
   */
  public static MainViewModel newInstance(LevelProvider levels, GameRepository game,
      GpgManager gpg) {
    return new MainViewModel(levels, game, gpg);
  }
}

/*
 * Assembles a GameViewModel from four injected dependencies. The constructor and create only store
 * the providers. get asks each provider for its current value and passes the four results to
 * newInstance, which calls the GameViewModel constructor directly. Nothing is cached here, so each
 * get call yields a new GameViewModel.
 */
package it.sydenor.circuitologico.presentation.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;

import it.sydenor.circuitologico.domain.progress.LevelProgressRepository;
import it.sydenor.circuitologico.domain.repository.LevelProvider;
import it.sydenor.circuitologico.domain.tutorial.TutorialRepository;

import javax.inject.Provider;

public final class GameViewModel_Factory implements Factory<GameViewModel> {
  private final Provider<LevelProvider> providerProvider;

  private final Provider<TutorialRepository> tutorialsProvider;

  private final Provider<LevelProgressRepository> progressProvider;

  /**
   * Read only inside get, so a SavedStateHandle must be obtainable whenever a view model is
   * created.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public GameViewModel_Factory(Provider<LevelProvider> providerProvider,
      Provider<TutorialRepository> tutorialsProvider,
      Provider<LevelProgressRepository> progressProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.providerProvider = providerProvider;
    this.tutorialsProvider = tutorialsProvider;
    this.progressProvider = progressProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public GameViewModel get() {
    // Providers are queried left to right in constructor order (level provider, tutorials,
    // progress, then saved state); an exception from any of them stops creation before the
    // constructor runs.
    return newInstance(providerProvider.get(), tutorialsProvider.get(), progressProvider.get(), savedStateHandleProvider.get());
  }

  public static GameViewModel_Factory create(Provider<LevelProvider> providerProvider,
      Provider<TutorialRepository> tutorialsProvider,
      Provider<LevelProgressRepository> progressProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new GameViewModel_Factory(providerProvider, tutorialsProvider, progressProvider, savedStateHandleProvider);
  }

  /**
   * Callers that already hold all four values can build the view model here without any providers;
   * no null checks are made.
   */
  public static GameViewModel newInstance(LevelProvider provider, TutorialRepository tutorials,
      LevelProgressRepository progress, SavedStateHandle savedStateHandle) {
    return new GameViewModel(provider, tutorials, progress, savedStateHandle);
  }
}

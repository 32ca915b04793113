/*
 * Builds a LevelSelectViewModel from a LevelProvider and a LevelProgressRepository. The providers
 * are stored at construction and queried only in get, which hands both values to newInstance.
 * Every get call therefore builds a separate view model.
 */
package it.sydenor.circuitologico.presentation.viewmodel;

import dagger.internal.Factory;

import it.sydenor.circuitologico.domain.progress.LevelProgressRepository;
import it.sydenor.circuitologico.domain.repository.LevelProvider;

import javax.inject.Provider;

public final class LevelSelectViewModel_Factory implements Factory<LevelSelectViewModel> {
  private final Provider<LevelProvider> providerProvider;

  private final Provider<LevelProgressRepository> progressProvider;

  public LevelSelectViewModel_Factory(Provider<LevelProvider> providerProvider,
      Provider<LevelProgressRepository> progressProvider) {
    this.providerProvider = providerProvider;
    this.progressProvider = progressProvider;
  }

  @Override
  public LevelSelectViewModel get() {
    // The level provider is fetched before the progress repository, matching the constructor's
    // argument order; a failure in the first skips the second.
    return newInstance(providerProvider.get(), progressProvider.get());
  }

  public static LevelSelectViewModel_Factory create(Provider<LevelProvider> providerProvider,
      Provider<LevelProgressRepository> progressProvider) {
    return new LevelSelectViewModel_Factory(providerProvider, progressProvider);
  }

  /**
   * Static entry for callers that already hold both dependencies.
   */
  public static LevelSelectViewModel newInstance(LevelProvider provider,
      LevelProgressRepository progress) {
    return new LevelSelectViewModel(provider, progress);
  }
}

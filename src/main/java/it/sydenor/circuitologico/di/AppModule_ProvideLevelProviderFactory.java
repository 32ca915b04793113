/*
 * Produces the LevelProvider binding from an Android Context: get reads the context from
 * contextProvider and lets AppModule.INSTANCE.provideLevelProvider build the provider, failing if
 * that returns null.
 */
package it.sydenor.circuitologico.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import it.sydenor.circuitologico.domain.repository.LevelProvider;

import javax.inject.Provider;

public final class AppModule_ProvideLevelProviderFactory implements Factory<LevelProvider> {
  /**
   * Asked for the Context only when get is called, not at construction.
   */
  private final Provider<Context> contextProvider;

  public AppModule_ProvideLevelProviderFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LevelProvider get() {
    return provideLevelProvider(contextProvider.get());
  }

  public static AppModule_ProvideLevelProviderFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvideLevelProviderFactory(contextProvider);
  }

  /**
   * Throws instead of returning null if the module yields no provider.
   */
  public static LevelProvider provideLevelProvider(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideLevelProvider(context));
  }
}

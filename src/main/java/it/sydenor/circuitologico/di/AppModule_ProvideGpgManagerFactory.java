/*
 * Builds the GpgManager binding from an ActivityHolder: get fetches the holder from holderProvider
 * and hands it to AppModule.INSTANCE.provideGpgManager, throwing if the module returns null.
 */
package it.sydenor.circuitologico.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import it.sydenor.circuitologico.data.network.ActivityHolder;
import it.sydenor.circuitologico.data.network.GpgManager;

import javax.inject.Provider;

public final class AppModule_ProvideGpgManagerFactory implements Factory<GpgManager> {
  private final Provider<ActivityHolder> holderProvider;

  public AppModule_ProvideGpgManagerFactory(Provider<ActivityHolder> holderProvider) {
    this.holderProvider = holderProvider;
  }

  @Override
  public GpgManager get() {
    // The holder is fetched before the module call, so an exception from holderProvider stops the
    // manager from being built.
    return provideGpgManager(holderProvider.get());
  }

  public static AppModule_ProvideGpgManagerFactory create(Provider<ActivityHolder> holderProvider) {
    return new AppModule_ProvideGpgManagerFactory(holderProvider);
  }

  public static GpgManager provideGpgManager(ActivityHolder holder) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideGpgManager(holder));
  }
}

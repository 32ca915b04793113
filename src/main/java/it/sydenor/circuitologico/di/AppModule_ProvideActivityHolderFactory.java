/*
 * Supplies the ActivityHolder binding: get and the static provideActivityHolder both ask
 * AppModule.INSTANCE for the holder and throw if it returns null, while create always hands out
 * one shared factory instance.
 */
package it.sydenor.circuitologico.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import it.sydenor.circuitologico.data.network.ActivityHolder;

public final class AppModule_ProvideActivityHolderFactory implements Factory<ActivityHolder> {
  @Override
  public ActivityHolder get() {
    // This factory keeps no copy, so every get call goes back to the module.
    return provideActivityHolder();
  }

  public static AppModule_ProvideActivityHolderFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ActivityHolder provideActivityHolder() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideActivityHolder());
  }

  /**
   * The shared instance is built on the first call to create, because this nested class loads only
   * then.
   */
  private static final class InstanceHolder {
    private static final AppModule_ProvideActivityHolderFactory INSTANCE = new AppModule_ProvideActivityHolderFactory();
  }
}

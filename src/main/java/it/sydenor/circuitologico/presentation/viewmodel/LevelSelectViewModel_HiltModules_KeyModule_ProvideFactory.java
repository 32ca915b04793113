/*
 * Wraps LevelSelectViewModel_HiltModules.KeyModule.provide as a Boolean factory: get returns the
 * boxed true from that method, and create hands back one shared instance.
 */
package it.sydenor.circuitologico.presentation.viewmodel;

import dagger.internal.Factory;

public final class LevelSelectViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static LevelSelectViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LevelSelectViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Created once, lazily, when create first touches this holder class.
   */
  private static final class InstanceHolder {
    private static final LevelSelectViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LevelSelectViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}

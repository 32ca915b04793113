/*
 * Exposes KeyModule.provide as a factory: get boxes the constant true from
 * GameViewModel_HiltModules.KeyModule.provide, and create returns one shared instance.
 */
package it.sydenor.circuitologico.presentation.viewmodel;

import dagger.internal.Factory;

public final class GameViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static GameViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return GameViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Built on the first create call, when this nested class loads.
   */
  private static final class InstanceHolder {
    private static final GameViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new GameViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}

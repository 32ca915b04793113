/*
 * Registers GameViewModel in Dagger map multibindings under a LazyClassKey for GameViewModel:
 * BindsModule maps that key to the GameViewModel instance typed as ViewModel, and KeyModule puts
 * the constant true under the same key.
 */
package it.sydenor.circuitologico.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class GameViewModel_HiltModules {
  /**
   * The private constructor keeps this container class from being instantiated.
   */
  private GameViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(GameViewModel.class)
    public abstract ViewModel binds(GameViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(GameViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}

/*
 * Adds LevelSelectViewModel to Dagger map multibindings under a LazyClassKey for that class:
 * BindsModule binds the view model itself as a ViewModel, and KeyModule contributes the value true
 * for the same key.
 */
package it.sydenor.circuitologico.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LevelSelectViewModel_HiltModules {
  /**
   * The private constructors here and in both modules keep all three classes from being
   * instantiated.
   */
  private LevelSelectViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(LevelSelectViewModel.class)
    public abstract ViewModel binds(LevelSelectViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(LevelSelectViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}

/*
 * Supplies the TutorialRepository binding with no dependencies: get and provideTutorialRepository
 * both call AppModule.INSTANCE.provideTutorialRepository and reject null, and create always
 * returns one shared factory.
 */
package it.sydenor.circuitologico.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import it.sydenor.circuitologico.domain.tutorial.TutorialRepository;

public final class AppModule_ProvideTutorialRepositoryFactory implements Factory<TutorialRepository> {
  @Override
  public TutorialRepository get() {
    return provideTutorialRepository();
  }

  public static AppModule_ProvideTutorialRepositoryFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TutorialRepository provideTutorialRepository() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideTutorialRepository());
  }

  /**
   * Loaded only when create first runs, so the single factory is built lazily and once.
   */
  private static final class InstanceHolder {
    private static final AppModule_ProvideTutorialRepositoryFactory INSTANCE = new AppModule_ProvideTutorialRepositoryFactory();
  }
}

/*
 * Obtains the PendingSyncDao from the AppDatabase: get pulls the database from dbProvider and asks
 * AppModule.INSTANCE.providePendingDao for the DAO, throwing if the module returns null.
 */
package it.sydenor.circuitologico.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import it.sydenor.circuitologico.data.local.AppDatabase;
import it.sydenor.circuitologico.data.offline.PendingSyncDao;

import javax.inject.Provider;

public final class AppModule_ProvidePendingDaoFactory implements Factory<PendingSyncDao> {
  private final Provider<AppDatabase> dbProvider;

  public AppModule_ProvidePendingDaoFactory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public PendingSyncDao get() {
    // The database is requested on every get call, before the DAO lookup that depends on it.
    return providePendingDao(dbProvider.get());
  }

  public static AppModule_ProvidePendingDaoFactory create(Provider<AppDatabase> dbProvider) {
    return new AppModule_ProvidePendingDaoFactory(dbProvider);
  }

  public static PendingSyncDao providePendingDao(AppDatabase db) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.providePendingDao(db));
  }
}

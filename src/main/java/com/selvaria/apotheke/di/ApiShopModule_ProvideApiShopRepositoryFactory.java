package com.selvaria.apotheke.di;

import com.selvaria.apotheke.APIshop;
import com.selvaria.apotheke.DataModel.SQLDatabase;
import com.selvaria.apotheke.common.networks.ApiShopRepository;
import com.selvaria.apotheke.session.SessionManager;

import kc.x5_2;

import qf.c_2;

/**
 * Holds the three dependency sources, not their values, so each get pulls fresh ones from them.
 */
public final class ApiShopModule_ProvideApiShopRepositoryFactory implements c_2 {
  private final c_2 apiShopProvider;

  private final c_2 sqlDatabaseProvider;

  private final c_2 sessionManagerProvider;

  private ApiShopModule_ProvideApiShopRepositoryFactory(c_2 apiShopProvider,
      c_2 sqlDatabaseProvider, c_2 sessionManagerProvider) {
    this.apiShopProvider = apiShopProvider;
    this.sqlDatabaseProvider = sqlDatabaseProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public ApiShopRepository get() {
    // The order is shop, database, session manager, matching provideApiShopRepository. A source
    // yielding another type fails the cast with ClassCastException.
    return provideApiShopRepository((APIshop) apiShopProvider.get(), (SQLDatabase) sqlDatabaseProvider.get(),
        (SessionManager) sessionManagerProvider.get());
  }

  /**
   * Sources must be passed in the same order as the constructor parameters.
   */
  public static ApiShopModule_ProvideApiShopRepositoryFactory create(
      c_2 apiShopProvider, c_2 sqlDatabaseProvider,
      c_2 sessionManagerProvider) {
    return new ApiShopModule_ProvideApiShopRepositoryFactory(apiShopProvider, sqlDatabaseProvider, sessionManagerProvider);
  }

  public static ApiShopRepository provideApiShopRepository(APIshop apIshop, SQLDatabase sqlDatabase,
      SessionManager sessionManager) {
    ApiShopRepository repository = ApiShopModule.INSTANCE.provideApiShopRepository(apIshop, sqlDatabase, sessionManager);
    x5_2.b(repository);
    return repository;
  }
}

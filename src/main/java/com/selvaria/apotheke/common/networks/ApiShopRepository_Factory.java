/*
 * Dagger factory that builds an ApiShopRepository from three providers: the shop API, the SQL
 * database and the session manager. create() captures the providers. get() resolves each one and
 * hands the results to newInstance, which calls the constructor directly. Whether each dependency
 * is shared across calls depends on the scope of its provider.
 */
package com.selvaria.apotheke.common.networks;

import com.selvaria.apotheke.APIshop;
import com.selvaria.apotheke.DataModel.SQLDatabase;
import com.selvaria.apotheke.session.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ApiShopRepository_Factory implements Factory {
  private final Provider apiShopProvider;

  private final Provider sqlDatabaseProvider;

  private final Provider sessionManagerProvider;

  private ApiShopRepository_Factory(Provider apiShopProvider,
      Provider sqlDatabaseProvider, Provider sessionManagerProvider) {
    this.apiShopProvider = apiShopProvider;
    this.sqlDatabaseProvider = sqlDatabaseProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public ApiShopRepository get() {
    // Each call pulls fresh values from all three providers and constructs a new repository; each
    // cast assumes the provider yields the matching type.
    return newInstance((APIshop) apiShopProvider.get(), (SQLDatabase) sqlDatabaseProvider.get(),
        (SessionManager) sessionManagerProvider.get());
  }

  public static ApiShopRepository_Factory create(Provider apiShopProvider,
      Provider sqlDatabaseProvider, Provider sessionManagerProvider) {
    return new ApiShopRepository_Factory(apiShopProvider, sqlDatabaseProvider, sessionManagerProvider);
  }

  /**
   * Constructs the repository directly from given dependencies, bypassing the providers.
   */
  public static ApiShopRepository newInstance(APIshop apiShop, SQLDatabase sqlDatabase,
      SessionManager sessionManager) {
    return new ApiShopRepository(apiShop, sqlDatabase, sessionManager);
  }
}

package com.selvaria.apotheke.common.networks;

import com.selvaria.apotheke.APIshop;
import com.selvaria.apotheke.DataModel.SQLDatabase;
import com.selvaria.apotheke.session.SessionManager;

import providers.InstanceProvider;

/**
 * Each get() builds a new ApiShopRepository. The providers are resolved at that call, not when the
 * factory is created.
 */
public final class ApiShopRepository_Factory implements InstanceProvider {
  private final InstanceProvider apiShopProvider;

  private final InstanceProvider sqlDatabaseProvider;

  private final InstanceProvider sessionManagerProvider;

  private ApiShopRepository_Factory(InstanceProvider apiShopProvider,
      InstanceProvider sqlDatabaseProvider, InstanceProvider sessionManagerProvider) {
    this.apiShopProvider = apiShopProvider;
    this.sqlDatabaseProvider = sqlDatabaseProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public ApiShopRepository get() {
    // Each cast must match what its provider yields, or get() throws ClassCastException.
    return newInstance((APIshop) apiShopProvider.get(), (SQLDatabase) sqlDatabaseProvider.get(),
        (SessionManager) sessionManagerProvider.get());
  }

  public static ApiShopRepository_Factory create(InstanceProvider apiShopProvider,
      InstanceProvider sqlDatabaseProvider, InstanceProvider sessionManagerProvider) {
    return new ApiShopRepository_Factory(apiShopProvider, sqlDatabaseProvider, sessionManagerProvider);
  }

  /**
   * This builds the repository directly from given instances, without going through the providers.
   */
  public static ApiShopRepository newInstance(APIshop apiShop, SQLDatabase sqlDatabase,
      SessionManager sessionManager) {
    return new ApiShopRepository(apiShop, sqlDatabase, sessionManager);
  }
}

/*
 * Dagger factory that builds an AuthRepository from an APIshop client and a LocalUserDataSource.
 * create stores the two providers once. Each get then pulls one value from each provider and
 * passes them to newInstance, which calls the constructor directly. newInstance also serves
 * callers that already hold both dependencies.
 */
package com.selvaria.apotheke.common.networks.apishop.auth;

import com.selvaria.apotheke.APIshop;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AuthRepository_Factory implements Factory<AuthRepository> {
  private final Provider<APIshop> apiShopProvider;

  private final Provider<LocalUserDataSource> localUserDataSourceProvider;

  private AuthRepository_Factory(Provider<APIshop> apiShopProvider,
      Provider<LocalUserDataSource> localUserDataSourceProvider) {
    this.apiShopProvider = apiShopProvider;
    this.localUserDataSourceProvider = localUserDataSourceProvider;
  }

  @Override
  public AuthRepository get() {
    // Argument order must match the AuthRepository constructor: shop API first, local user source
    // second.
    return newInstance(apiShopProvider.get(), localUserDataSourceProvider.get());
  }

  public static AuthRepository_Factory create(Provider<APIshop> apiShopProvider,
      Provider<LocalUserDataSource> localUserDataSourceProvider) {
    return new AuthRepository_Factory(apiShopProvider, localUserDataSourceProvider);
  }

  public static AuthRepository newInstance(APIshop apiShop,
      LocalUserDataSource localUserDataSource) {
    return new AuthRepository(apiShop, localUserDataSource);
  }
}

/*
 * Dagger factory for ApiShopConnectionGuard, the shop-API counterpart of the exchange guard
 * factory. create captures an APIshop provider and a SessionManager provider. Every get reads both
 * providers, api first, and passes the results to newInstance, which calls the guard constructor
 * directly.
 */
package com.selvaria.apotheke.common.networks.apishop.guard;

import com.selvaria.apotheke.APIshop;
import com.selvaria.apotheke.session.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ApiShopConnectionGuard_Factory implements Factory<ApiShopConnectionGuard> {
  private final Provider<APIshop> apiProvider;

  private final Provider<SessionManager> sessionProvider;

  private ApiShopConnectionGuard_Factory(Provider<APIshop> apiProvider,
      Provider<SessionManager> sessionProvider) {
    this.apiProvider = apiProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public ApiShopConnectionGuard get() {
    return newInstance(apiProvider.get(), sessionProvider.get());
  }

  public static ApiShopConnectionGuard_Factory create(Provider<APIshop> apiProvider,
      Provider<SessionManager> sessionProvider) {
    return new ApiShopConnectionGuard_Factory(apiProvider, sessionProvider);
  }

  public static ApiShopConnectionGuard newInstance(APIshop api, SessionManager session) {
    return new ApiShopConnectionGuard(api, session);
  }
}

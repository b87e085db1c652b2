/*
 * Builds ApiExchangeLocalCart objects for Dagger by drawing an APIexchange, an
 * ApiExchangeConnectionGuard and a SessionManager from three providers. create only stores the
 * providers. get resolves them in that order and hands the values to newInstance, which calls the
 * cart's constructor directly.
 */
package com.selvaria.apotheke.features.myorders;

import com.selvaria.apotheke.APIexchange;
import com.selvaria.apotheke.common.networks.apiexchange.guard.ApiExchangeConnectionGuard;
import com.selvaria.apotheke.session.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ApiExchangeLocalCart_Factory implements Factory<ApiExchangeLocalCart> {
  private final Provider<APIexchange> apiProvider;

  private final Provider<ApiExchangeConnectionGuard> guardProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private ApiExchangeLocalCart_Factory(Provider<APIexchange> apiProvider,
      Provider<ApiExchangeConnectionGuard> guardProvider,
      Provider<SessionManager> sessionManagerProvider) {
    this.apiProvider = apiProvider;
    this.guardProvider = guardProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public ApiExchangeLocalCart get() {
    // Nothing is cached here, so every get call builds a new cart from whatever the three
    // providers return at that moment.
    return newInstance(apiProvider.get(), guardProvider.get(), sessionManagerProvider.get());
  }

  public static ApiExchangeLocalCart_Factory create(Provider<APIexchange> apiProvider,
      Provider<ApiExchangeConnectionGuard> guardProvider,
      Provider<SessionManager> sessionManagerProvider) {
    return new ApiExchangeLocalCart_Factory(apiProvider, guardProvider, sessionManagerProvider);
  }

  /**
   * This method is static, so code that already holds the three values can build a cart without
   * wrapping them in providers.
   */
  public static ApiExchangeLocalCart newInstance(APIexchange api,
      ApiExchangeConnectionGuard guard, SessionManager sessionManager) {
    return new ApiExchangeLocalCart(api, guard, sessionManager);
  }
}

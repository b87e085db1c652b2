/*
 * Dagger factory that builds an ApiExchangeConnectionGuard from an APIexchange and a
 * SessionManager. The injector calls create once with the two providers and then get whenever a
 * guard is needed. get asks both providers for a value on that call and hands them to newInstance.
 * newInstance can also be called directly when both dependencies are already in hand.
 */
package com.selvaria.apotheke.common.networks.apiexchange.guard;

import com.selvaria.apotheke.APIexchange;
import com.selvaria.apotheke.session.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ApiExchangeConnectionGuard_Factory implements Factory<ApiExchangeConnectionGuard> {
  private final Provider<APIexchange> apiProvider;

  private final Provider<SessionManager> sessionProvider;

  private ApiExchangeConnectionGuard_Factory(Provider<APIexchange> apiProvider,
      Provider<SessionManager> sessionProvider) {
    this.apiProvider = apiProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public ApiExchangeConnectionGuard get() {
    // Both providers are read on every get, in constructor order: api first, then session.
    return newInstance(apiProvider.get(), sessionProvider.get());
  }

  public static ApiExchangeConnectionGuard_Factory create(Provider<APIexchange> apiProvider,
      Provider<SessionManager> sessionProvider) {
    return new ApiExchangeConnectionGuard_Factory(apiProvider, sessionProvider);
  }

  public static ApiExchangeConnectionGuard newInstance(APIexchange api, SessionManager session) {
    return new ApiExchangeConnectionGuard(api, session);
  }
}

/*
 * Builds a CartRepositoryLegacy from three providers: an API exchange, a connection guard and a
 * session manager. Every get() draws a fresh value from each provider and wraps them in a new
 * repository.
 */
package com.selvaria.apotheke.features.cart;

import com.selvaria.apotheke.APIexchange;
import com.selvaria.apotheke.common.networks.apiexchange.guard.ApiExchangeConnectionGuard;
import com.selvaria.apotheke.session.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CartRepositoryLegacy_Factory implements Factory {
  private final Provider apiProvider;

  private final Provider guardProvider;

  private final Provider sessionManagerProvider;

  /**
   * The constructor is private, so instances come only from create(), which makes a new factory on
   * each call rather than sharing one.
   */
  private CartRepositoryLegacy_Factory(Provider apiProvider, Provider guardProvider,
      Provider sessionManagerProvider) {
    this.apiProvider = apiProvider;
    this.guardProvider = guardProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public CartRepositoryLegacy get() {
    // Each provider's result is cast to its expected type; a provider that yields another type
    // throws ClassCastException before the repository is built.
    return newInstance((APIexchange) apiProvider.get(), (ApiExchangeConnectionGuard) guardProvider.get(), (SessionManager) sessionManagerProvider.get());
  }

  public static CartRepositoryLegacy_Factory create(Provider apiProvider, Provider guardProvider,
      Provider sessionManagerProvider) {
    return new CartRepositoryLegacy_Factory(apiProvider, guardProvider, sessionManagerProvider);
  }

  public static CartRepositoryLegacy newInstance(APIexchange api,
      ApiExchangeConnectionGuard guard, SessionManager sessionManager) {
    return new CartRepositoryLegacy(api, guard, sessionManager);
  }
}

/*
 * Dagger factory that builds an ApiExchangeRepository from three providers: the API, the session
 * manager and the app event bus. create() stores the providers. get() asks each of them for a
 * value and passes the values to newInstance, which calls the constructor directly. Whether
 * repeated get() calls see the same dependencies depends on how each provider is scoped.
 */
package com.selvaria.apotheke.common.networks;

import com.selvaria.apotheke.APIexchange;
import com.selvaria.apotheke.common.ui.AppGlobalEvents;
import com.selvaria.apotheke.session.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ApiExchangeRepository_Factory implements Factory {
  private final Provider apiProvider;

  private final Provider sessionManagerProvider;

  private final Provider appEventsProvider;

  private ApiExchangeRepository_Factory(Provider apiProvider,
      Provider sessionManagerProvider, Provider appEventsProvider) {
    this.apiProvider = apiProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.appEventsProvider = appEventsProvider;
  }

  @Override
  public ApiExchangeRepository get() {
    // Every call resolves all three providers and builds a new repository; the casts rely on each
    // provider returning the matching type.
    return newInstance((APIexchange) apiProvider.get(), (SessionManager) sessionManagerProvider.get(),
        (AppGlobalEvents) appEventsProvider.get());
  }

  public static ApiExchangeRepository_Factory create(Provider apiProvider,
      Provider sessionManagerProvider, Provider appEventsProvider) {
    return new ApiExchangeRepository_Factory(apiProvider, sessionManagerProvider, appEventsProvider);
  }

  /**
   * Builds the repository directly from given dependencies, without providers.
   */
  public static ApiExchangeRepository newInstance(APIexchange api, SessionManager sessionManager,
      AppGlobalEvents appEvents) {
    return new ApiExchangeRepository(api, sessionManager, appEvents);
  }
}

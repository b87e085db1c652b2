package com.selvaria.apotheke.common.networks.apiexchange.guard;

import com.selvaria.apotheke.APIexchange;
import com.selvaria.apotheke.session.SessionManager;

import inject.InstanceProvider;

/**
 * Provider for ApiExchangeConnectionGuard. get() constructs a new guard on every call, so any
 * caller that needs one shared guard has to keep the instance itself.
 */
public final class ApiExchangeConnectionGuard_Factory implements InstanceProvider<ApiExchangeConnectionGuard> {
  private final InstanceProvider<APIexchange> apiProvider;

  private final InstanceProvider<SessionManager> sessionProvider;

  private ApiExchangeConnectionGuard_Factory(InstanceProvider<APIexchange> apiProvider,
      InstanceProvider<SessionManager> sessionProvider) {
    this.apiProvider = apiProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public ApiExchangeConnectionGuard get() {
    // Both providers are queried on every call, API first and then session; their current values
    // go straight into the constructor.
    return newInstance(apiProvider.get(), sessionProvider.get());
  }

  public static ApiExchangeConnectionGuard_Factory create(InstanceProvider<APIexchange> apiProvider,
      InstanceProvider<SessionManager> sessionProvider) {
    return new ApiExchangeConnectionGuard_Factory(apiProvider, sessionProvider);
  }

  public static ApiExchangeConnectionGuard newInstance(APIexchange api, SessionManager session) {
    return new ApiExchangeConnectionGuard(api, session);
  }
}

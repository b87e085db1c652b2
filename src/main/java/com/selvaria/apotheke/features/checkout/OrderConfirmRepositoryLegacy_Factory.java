package com.selvaria.apotheke.features.checkout;

import com.selvaria.apotheke.common.networks.apiexchange.guard.ApiExchangeConnectionGuard;
import com.selvaria.apotheke.common.networks.apishop.guard.ApiShopConnectionGuard;
import com.selvaria.apotheke.session.SessionManager;

import qf.c_2;

/**
 * Builds OrderConfirmRepositoryLegacy from three dependency sources. Every get() call pulls from
 * each source again and returns a new instance.
 */
public final class OrderConfirmRepositoryLegacy_Factory implements c_2 {
  private final c_2 shopGuardProvider;

  private final c_2 exGuardProvider;

  private final c_2 sessionProvider;

  private OrderConfirmRepositoryLegacy_Factory(
      c_2 shopGuardProvider,
      c_2 exGuardProvider,
      c_2 sessionProvider) {
    this.shopGuardProvider = shopGuardProvider;
    this.exGuardProvider = exGuardProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public OrderConfirmRepositoryLegacy get() {
    // The order must match the constructor: shop guard, exchange guard, session manager. The two
    // guard types differ, so swapping their sources throws ClassCastException.
    return newInstance((ApiShopConnectionGuard) shopGuardProvider.get(),
        (ApiExchangeConnectionGuard) exGuardProvider.get(), (SessionManager) sessionProvider.get());
  }

  public static OrderConfirmRepositoryLegacy_Factory create(
      c_2 shopGuardProvider,
      c_2 exGuardProvider,
      c_2 sessionProvider) {
    return new OrderConfirmRepositoryLegacy_Factory(shopGuardProvider, exGuardProvider, sessionProvider);
  }

  public static OrderConfirmRepositoryLegacy newInstance(ApiShopConnectionGuard shopGuard,
      ApiExchangeConnectionGuard exGuard, SessionManager sessionManager) {
    return new OrderConfirmRepositoryLegacy(shopGuard, exGuard, sessionManager);
  }
}

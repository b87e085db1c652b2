/*
 * Builds OrderConfirmRepositoryLegacy instances for Dagger from three providers: the shop
 * connection guard, the exchange connection guard and the session manager. create only stores the
 * providers. Each get call reads every provider again and passes the values to newInstance, so
 * whether instances are shared depends on the providers.
 */
package com.selvaria.apotheke.features.checkout;

import com.selvaria.apotheke.common.networks.apiexchange.guard.ApiExchangeConnectionGuard;
import com.selvaria.apotheke.common.networks.apishop.guard.ApiShopConnectionGuard;
import com.selvaria.apotheke.session.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class OrderConfirmRepositoryLegacy_Factory implements Factory {
  private final Provider shopGuardProvider;

  private final Provider exGuardProvider;

  private final Provider sessionProvider;

  private OrderConfirmRepositoryLegacy_Factory(
      Provider shopGuardProvider,
      Provider exGuardProvider,
      Provider sessionProvider) {
    this.shopGuardProvider = shopGuardProvider;
    this.exGuardProvider = exGuardProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public OrderConfirmRepositoryLegacy get() {
    // Casts happen here because the providers are raw, so a wrongly typed provider throws
    // ClassCastException at get time, after construction already succeeded.
    return newInstance((ApiShopConnectionGuard) shopGuardProvider.get(),
        (ApiExchangeConnectionGuard) exGuardProvider.get(), (SessionManager) sessionProvider.get());
  }

  public static OrderConfirmRepositoryLegacy_Factory create(
      Provider shopGuardProvider,
      Provider exGuardProvider,
      Provider sessionProvider) {
    return new OrderConfirmRepositoryLegacy_Factory(shopGuardProvider, exGuardProvider, sessionProvider);
  }

  /**
   * Arguments must keep this order (shop guard, exchange guard, session), since it matches the
   * constructor call below.
   */
  public static OrderConfirmRepositoryLegacy newInstance(ApiShopConnectionGuard shopGuard,
      ApiExchangeConnectionGuard exGuard, SessionManager sessionManager) {
    return new OrderConfirmRepositoryLegacy(shopGuard, exGuard, sessionManager);
  }
}

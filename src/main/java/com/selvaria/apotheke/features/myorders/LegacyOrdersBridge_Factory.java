/*
 * Supplies LegacyOrdersBridge objects to Dagger from a provider of the shop connection guard and a
 * provider of the application Context. create stores both providers. get resolves the guard first,
 * then the context, and passes both to newInstance, which calls the constructor.
 */
package com.selvaria.apotheke.features.myorders;

import android.content.Context;

import com.selvaria.apotheke.common.networks.apishop.guard.ApiShopConnectionGuard;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LegacyOrdersBridge_Factory implements Factory<LegacyOrdersBridge> {
  private final Provider<ApiShopConnectionGuard> shopGuardProvider;

  private final Provider<Context> appContextProvider;

  private LegacyOrdersBridge_Factory(Provider<ApiShopConnectionGuard> shopGuardProvider,
      Provider<Context> appContextProvider) {
    this.shopGuardProvider = shopGuardProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public LegacyOrdersBridge get() {
    // The factory keeps no instance, so each call returns a new bridge.
    return newInstance(shopGuardProvider.get(), appContextProvider.get());
  }

  public static LegacyOrdersBridge_Factory create(Provider<ApiShopConnectionGuard> shopGuardProvider,
      Provider<Context> appContextProvider) {
    return new LegacyOrdersBridge_Factory(shopGuardProvider, appContextProvider);
  }

  public static LegacyOrdersBridge newInstance(ApiShopConnectionGuard shopGuard, Context appContext) {
    return new LegacyOrdersBridge(shopGuard, appContext);
  }
}

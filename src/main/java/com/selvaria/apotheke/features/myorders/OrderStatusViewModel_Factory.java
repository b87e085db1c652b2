/*
 * Creates OrderStatusViewModel objects for Dagger from a provider of LegacyOrdersBridge and a
 * provider of ApiExchangeLocalCart, which are the types built by the two factories above. get
 * resolves the bridge first, then the cart.
 */
package com.selvaria.apotheke.features.myorders;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class OrderStatusViewModel_Factory implements Factory<OrderStatusViewModel> {
  private final Provider<LegacyOrdersBridge> legacyProvider;

  private final Provider<ApiExchangeLocalCart> localCartProvider;

  private OrderStatusViewModel_Factory(Provider<LegacyOrdersBridge> legacyProvider,
      Provider<ApiExchangeLocalCart> localCartProvider) {
    this.legacyProvider = legacyProvider;
    this.localCartProvider = localCartProvider;
  }

  @Override
  public OrderStatusViewModel get() {
    // Each call builds a new view model, because the factory holds no instance of its own.
    return newInstance(legacyProvider.get(), localCartProvider.get());
  }

  public static OrderStatusViewModel_Factory create(
      Provider<LegacyOrdersBridge> legacyProvider,
      Provider<ApiExchangeLocalCart> localCartProvider) {
    return new OrderStatusViewModel_Factory(legacyProvider, localCartProvider);
  }

  public static OrderStatusViewModel newInstance(LegacyOrdersBridge legacy,
      ApiExchangeLocalCart localCart) {
    return new OrderStatusViewModel(legacy, localCart);
  }
}

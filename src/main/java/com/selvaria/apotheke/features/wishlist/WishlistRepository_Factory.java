/*
 * Builds WishlistRepository objects from five providers: the shop API with its connection guard,
 * the exchange API with its guard, and the local exchange cart. create stores the providers, and
 * each get call pulls one value from every provider, casts it, and passes the five to newInstance,
 * which calls the repository constructor in that argument order. No instance is cached here, so
 * each get yields a new repository.
 */
package com.selvaria.apotheke.features.wishlist;

import com.selvaria.apotheke.APIexchange;
import com.selvaria.apotheke.APIshop;
import com.selvaria.apotheke.common.networks.apiexchange.guard.ApiExchangeConnectionGuard;
import com.selvaria.apotheke.common.networks.apishop.guard.ApiShopConnectionGuard;
import com.selvaria.apotheke.features.myorders.ApiExchangeLocalCart;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class WishlistRepository_Factory implements Factory {
  private final Provider apiShopProvider;

  private final Provider shopGuardProvider;

  private final Provider apiExchangeProvider;

  private final Provider exchangeGuardProvider;

  private final Provider apiExchangeLocalCartProvider;

  // Private, so instances come only from create.
  private WishlistRepository_Factory(Provider apiShopProvider,
      Provider shopGuardProvider,
      Provider apiExchangeProvider,
      Provider exchangeGuardProvider,
      Provider apiExchangeLocalCartProvider) {
    this.apiShopProvider = apiShopProvider;
    this.shopGuardProvider = shopGuardProvider;
    this.apiExchangeProvider = apiExchangeProvider;
    this.exchangeGuardProvider = exchangeGuardProvider;
    this.apiExchangeLocalCartProvider = apiExchangeLocalCartProvider;
  }

  @Override
  public WishlistRepository get() {
    // The casts follow the constructor's parameter order; if two providers of different types are
    // swapped, ClassCastException is thrown here when get runs.
    return newInstance((APIshop) apiShopProvider.get(), (ApiShopConnectionGuard) shopGuardProvider.get(), (APIexchange) apiExchangeProvider.get(), (ApiExchangeConnectionGuard) exchangeGuardProvider.get(), (ApiExchangeLocalCart) apiExchangeLocalCartProvider.get());
  }

  public static WishlistRepository_Factory create(Provider apiShopProvider,
      Provider shopGuardProvider,
      Provider apiExchangeProvider,
      Provider exchangeGuardProvider,
      Provider apiExchangeLocalCartProvider) {
    return new WishlistRepository_Factory(apiShopProvider, shopGuardProvider, apiExchangeProvider, exchangeGuardProvider, apiExchangeLocalCartProvider);
  }

  public static WishlistRepository newInstance(APIshop apiShop, ApiShopConnectionGuard shopGuard,
      APIexchange apiExchange, ApiExchangeConnectionGuard exchangeGuard,
      ApiExchangeLocalCart apiExchangeLocalCart) {
    // Arguments reach the constructor in the same order they arrive.
    return new WishlistRepository(apiShop, shopGuard, apiExchange, exchangeGuard, apiExchangeLocalCart);
  }
}

/*
 * Builds a ShoppingCartViewModel around a CartRepositoryLegacy taken from one provider; get() asks
 * the provider again on each call and wraps the result in a new view model.
 */
package com.selvaria.apotheke.features.cart;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ShoppingCartViewModel_Factory implements Factory {
  private final Provider checkoutRepoProvider;

  private ShoppingCartViewModel_Factory(Provider checkoutRepoProvider) {
    this.checkoutRepoProvider = checkoutRepoProvider;
  }

  @Override
  public ShoppingCartViewModel get() {
    // The cast throws ClassCastException if the provider yields anything other than a
    // CartRepositoryLegacy.
    return newInstance((CartRepositoryLegacy) checkoutRepoProvider.get());
  }

  public static ShoppingCartViewModel_Factory create(Provider checkoutRepoProvider) {
    return new ShoppingCartViewModel_Factory(checkoutRepoProvider);
  }

  public static ShoppingCartViewModel newInstance(CartRepositoryLegacy checkoutRepo) {
    return new ShoppingCartViewModel(checkoutRepo);
  }
}

/*
 * Builds BraintreePaypalUseCase instances for Dagger from two injected providers. create stores
 * the providers, and each get call asks both for a fresh value and hands them to newInstance,
 * which only calls the constructor.
 */
package com.selvaria.apotheke.features.checkout;

import com.selvaria.apotheke.APIexchange;
import com.selvaria.apotheke.common.networks.apiexchange.guard.ApiExchangeConnectionGuard;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class BraintreePaypalUseCase_Factory implements Factory {
  private final Provider exchangeProvider;

  private final Provider guardProvider;

  private BraintreePaypalUseCase_Factory(Provider exchangeProvider, Provider guardProvider) {
    this.exchangeProvider = exchangeProvider;
    this.guardProvider = guardProvider;
  }

  @Override
  public BraintreePaypalUseCase get() {
    // The providers are raw, so their values are cast here: a provider of the wrong type fails
    // with ClassCastException on the first get, not when create is called.
    return newInstance((APIexchange) exchangeProvider.get(),
        (ApiExchangeConnectionGuard) guardProvider.get());
  }

  public static BraintreePaypalUseCase_Factory create(Provider exchangeProvider, Provider guardProvider) {
    return new BraintreePaypalUseCase_Factory(exchangeProvider, guardProvider);
  }

  public static BraintreePaypalUseCase newInstance(APIexchange exchange,
      ApiExchangeConnectionGuard guard) {
    return new BraintreePaypalUseCase(exchange, guard);
  }
}

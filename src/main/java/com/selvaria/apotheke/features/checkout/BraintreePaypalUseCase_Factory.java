package com.selvaria.apotheke.features.checkout;

import com.selvaria.apotheke.APIexchange;
import com.selvaria.apotheke.common.networks.apiexchange.guard.ApiExchangeConnectionGuard;

import qf.c_2;

/**
 * Builds BraintreePaypalUseCase from two stored dependency sources. Every get() call pulls from
 * both sources again and returns a new instance.
 */
public final class BraintreePaypalUseCase_Factory implements c_2 {
  private final c_2 exchangeProvider;

  private final c_2 guardProvider;

  private BraintreePaypalUseCase_Factory(c_2 exchangeProvider, c_2 guardProvider) {
    this.exchangeProvider = exchangeProvider;
    this.guardProvider = guardProvider;
  }

  @Override
  public BraintreePaypalUseCase get() {
    // Each source's get() result is cast, so a source that yields another type throws
    // ClassCastException here.
    return newInstance((APIexchange) exchangeProvider.get(),
        (ApiExchangeConnectionGuard) guardProvider.get());
  }

  public static BraintreePaypalUseCase_Factory create(c_2 exchangeProvider, c_2 guardProvider) {
    return new BraintreePaypalUseCase_Factory(exchangeProvider, guardProvider);
  }

  public static BraintreePaypalUseCase newInstance(APIexchange exchange,
      ApiExchangeConnectionGuard guard) {
    return new BraintreePaypalUseCase(exchange, guard);
  }
}

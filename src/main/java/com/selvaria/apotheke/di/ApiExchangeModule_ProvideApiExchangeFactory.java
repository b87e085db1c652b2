package com.selvaria.apotheke.di;

import com.selvaria.apotheke.APIexchange;

import kc.x5_2;

import qf.c_2;

public final class ApiExchangeModule_ProvideApiExchangeFactory implements c_2 {
  @Override
  public APIexchange get() {
    return provideApiExchange();
  }

  /**
   * The factory is one shared instance, but get still returns a new APIexchange on each call.
   */
  public static ApiExchangeModule_ProvideApiExchangeFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static APIexchange provideApiExchange() {
    APIexchange apiExchange = ApiExchangeModule.INSTANCE.provideApiExchange();
    // The result is passed to x5_2.b before it is handed out.
    x5_2.b(apiExchange);
    return apiExchange;
  }

  public static final class InstanceHolder {
    static final ApiExchangeModule_ProvideApiExchangeFactory INSTANCE = new ApiExchangeModule_ProvideApiExchangeFactory();

    private InstanceHolder() {
    }
  }
}

/*
 * Dagger factory that hands out APIexchange objects from ApiExchangeModule.INSTANCE and takes no
 * inputs. The factory itself is shared through InstanceHolder, while each get() goes through the
 * static provideApiExchange and so yields a new object per call.
 */
package com.selvaria.apotheke.di;

import com.selvaria.apotheke.APIexchange;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiExchangeModule_ProvideApiExchangeFactory implements Factory {
  @Override
  public APIexchange get() {
    return provideApiExchange();
  }

  public static ApiExchangeModule_ProvideApiExchangeFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static APIexchange provideApiExchange() {
    APIexchange apiExchange = ApiExchangeModule.INSTANCE.provideApiExchange();
    // The result is checked for null before it is handed out.
    Preconditions.checkNotNullFromProvides(apiExchange);
    return apiExchange;
  }

  /**
   * The nested holder class is loaded only on the first create(), so the shared factory is built
   * lazily.
   */
  public static final class InstanceHolder {
    static final ApiExchangeModule_ProvideApiExchangeFactory INSTANCE = new ApiExchangeModule_ProvideApiExchangeFactory();

    private InstanceHolder() {
    }
  }
}

/*
 * Singleton module whose only instance is INSTANCE, since the constructor is private; each
 * provideApiExchange call returns a new APIexchange.
 */
package com.selvaria.apotheke.di;

import androidx.compose.runtime.internal.StabilityInferred;

import com.selvaria.apotheke.APIexchange;

@StabilityInferred(parameters = 1)
public final class ApiExchangeModule {

    public static final int $stable = 0;

    public static final ApiExchangeModule INSTANCE = new ApiExchangeModule();

    private ApiExchangeModule() {
    }

    public final APIexchange provideApiExchange() {
        return new APIexchange();
    }
}

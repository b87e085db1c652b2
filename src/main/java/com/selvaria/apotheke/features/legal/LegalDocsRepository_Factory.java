/*
 * Builds LegalDocsRepository from three providers: the APIexchange client, its connection guard
 * and the SystemHtmlProvider. create only captures the providers, get resolves them, and
 * newInstance passes the three values straight to the constructor in that same order.
 */
package com.selvaria.apotheke.features.legal;

import com.selvaria.apotheke.APIexchange;
import com.selvaria.apotheke.common.networks.apiexchange.guard.ApiExchangeConnectionGuard;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LegalDocsRepository_Factory implements Factory<LegalDocsRepository> {
    private final Provider<APIexchange> apiProvider;
    private final Provider<ApiExchangeConnectionGuard> guardProvider;
    /**
     * Holds a provider of a SystemHtmlProvider, not an HTML string; the interface is resolved only
     * when get runs.
     */
    private final Provider<SystemHtmlProvider> systemHtmlProvider;

    private LegalDocsRepository_Factory(Provider<APIexchange> apiProvider, Provider<ApiExchangeConnectionGuard> guardProvider, Provider<SystemHtmlProvider> systemHtmlProvider) {
        this.apiProvider = apiProvider;
        this.guardProvider = guardProvider;
        this.systemHtmlProvider = systemHtmlProvider;
    }

    @Override
    public LegalDocsRepository get() {
        // Java evaluates arguments left to right, so the API, the guard and the HTML source are
        // requested in that order. Each get requests all three once and builds a fresh repository.
        return newInstance(this.apiProvider.get(), this.guardProvider.get(), this.systemHtmlProvider.get());
    }

    public static LegalDocsRepository_Factory create(Provider<APIexchange> apiProvider, Provider<ApiExchangeConnectionGuard> guardProvider, Provider<SystemHtmlProvider> systemHtmlProvider) {
        return new LegalDocsRepository_Factory(apiProvider, guardProvider, systemHtmlProvider);
    }

    public static LegalDocsRepository newInstance(APIexchange apiExchange, ApiExchangeConnectionGuard apiExchangeConnectionGuard, SystemHtmlProvider systemHtmlProvider) {
        return new LegalDocsRepository(apiExchange, apiExchangeConnectionGuard, systemHtmlProvider);
    }
}

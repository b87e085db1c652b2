/*
 * Dagger factory that builds a CategoriesViewModel from an ApiExchangeRepository provider. get
 * asks the provider for a repository on each call and passes it to newInstance, so every call
 * yields a new view model.
 */
package com.selvaria.apotheke.features.categorie;

import com.selvaria.apotheke.common.networks.ApiExchangeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CategoriesViewModel_Factory implements Factory {
    private final Provider repoProvider;

    private CategoriesViewModel_Factory(Provider provider) {
        this.repoProvider = provider;
    }

    public static CategoriesViewModel_Factory create(Provider provider) {
        return new CategoriesViewModel_Factory(provider);
    }

    public static CategoriesViewModel newInstance(ApiExchangeRepository apiExchangeRepository) {
        return new CategoriesViewModel(apiExchangeRepository);
    }

    @Override
    public CategoriesViewModel get() {
        // The cast assumes the provider yields an ApiExchangeRepository; any other type fails here
        // with ClassCastException.
        return newInstance((ApiExchangeRepository) repoProvider.get());
    }
}

/*
 * Dagger factory that builds a CategoryProductsViewModel from an ApiExchangeRepository provider.
 * get fetches a repository from the provider and hands it to newInstance.
 */
package com.selvaria.apotheke.features.categorie;

import com.selvaria.apotheke.common.networks.ApiExchangeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CategoryProductsViewModel_Factory implements Factory {
    private final Provider apiRepoProvider;

    private CategoryProductsViewModel_Factory(Provider provider) {
        this.apiRepoProvider = provider;
    }

    public static CategoryProductsViewModel_Factory create(Provider provider) {
        return new CategoryProductsViewModel_Factory(provider);
    }

    public static CategoryProductsViewModel newInstance(ApiExchangeRepository apiExchangeRepository) {
        return new CategoryProductsViewModel(apiExchangeRepository);
    }

    @Override
    public CategoryProductsViewModel get() {
        // Nothing is cached: the provider is queried and a fresh view model is built each time get
        // runs, and a non-repository value fails the cast.
        return newInstance((ApiExchangeRepository) this.apiRepoProvider.get());
    }
}

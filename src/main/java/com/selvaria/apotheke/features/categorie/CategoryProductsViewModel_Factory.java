package com.selvaria.apotheke.features.categorie;

import com.selvaria.apotheke.common.networks.ApiExchangeRepository;

/**
 * Builds a new CategoryProductsViewModel on every get(); nothing is cached here.
 */
public final class CategoryProductsViewModel_Factory implements qf.c_2 {
    private final qf.c_2 apiRepoProvider;

    private CategoryProductsViewModel_Factory(qf.c_2 provider) {
        this.apiRepoProvider = provider;
    }

    public static CategoryProductsViewModel_Factory create(qf.c_2 provider) {
        return new CategoryProductsViewModel_Factory(provider);
    }

    public static CategoryProductsViewModel newInstance(ApiExchangeRepository apiExchangeRepository) {
        return new CategoryProductsViewModel(apiExchangeRepository);
    }

    @Override
    public CategoryProductsViewModel get() {
        // The repository is read from the provider on each call, and a value of another type fails
        // at this cast.
        return newInstance((ApiExchangeRepository) this.apiRepoProvider.get());
    }
}

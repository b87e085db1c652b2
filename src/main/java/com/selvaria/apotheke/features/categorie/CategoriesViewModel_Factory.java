package com.selvaria.apotheke.features.categorie;

import com.selvaria.apotheke.common.networks.ApiExchangeRepository;

/**
 * Builds a new CategoriesViewModel on every get(); nothing is cached here.
 */
public final class CategoriesViewModel_Factory implements qf.c_2 {
    private final qf.c_2 repoProvider;

    private CategoriesViewModel_Factory(qf.c_2 provider) {
        this.repoProvider = provider;
    }

    public static CategoriesViewModel_Factory create(qf.c_2 provider) {
        return new CategoriesViewModel_Factory(provider);
    }

    public static CategoriesViewModel newInstance(ApiExchangeRepository apiExchangeRepository) {
        return new CategoriesViewModel(apiExchangeRepository);
    }

    @Override
    public CategoriesViewModel get() {
        // The repository is read from the provider on each call, and a value of another type fails
        // at this cast.
        return newInstance((ApiExchangeRepository) repoProvider.get());
    }
}

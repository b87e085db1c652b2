/*
 * Creates ProfileRepositoryLegacy for Dagger from a single ApiShopConnectionGuard provider. create
 * stores that provider. get resolves the guard on each call and builds a new repository with it,
 * and newInstance calls the constructor directly for callers that already hold a guard.
 */
package com.selvaria.apotheke.features.mydata;

import com.selvaria.apotheke.common.networks.apishop.guard.ApiShopConnectionGuard;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ProfileRepositoryLegacy_Factory implements Factory<ProfileRepositoryLegacy> {
    private final Provider<ApiShopConnectionGuard> shopGuardProvider;

    private ProfileRepositoryLegacy_Factory(Provider<ApiShopConnectionGuard> shopGuardProvider) {
        this.shopGuardProvider = shopGuardProvider;
    }

    @Override
    public ProfileRepositoryLegacy get() {
        return newInstance(this.shopGuardProvider.get());
    }

    public static ProfileRepositoryLegacy_Factory create(Provider<ApiShopConnectionGuard> shopGuardProvider) {
        return new ProfileRepositoryLegacy_Factory(shopGuardProvider);
    }

    public static ProfileRepositoryLegacy newInstance(ApiShopConnectionGuard guard) {
        return new ProfileRepositoryLegacy(guard);
    }
}
